/*
 * Serializable like and dislike flags; both default to false, and nothing prevents both being
 * true.
 */
package com.obmevel.data;

import java.io.Serializable;

public class ApplicationVideoPalyerLikeDislikeConfig implements Serializable {

	private static final long serialVersionUID = 6899395665541459808L;

	public boolean isLike = false;
	public boolean isDisLike = false;
}
