/*
 * Serializable holder of one coming-soon selection flag, false by default.
 */
package com.obmevel.data;

import java.io.Serializable;

public class ApplicationVideoComigsoonConfig implements Serializable {

	private static final long serialVersionUID = 8437600309905099249L;
	
    public boolean isComingsoonSelected = false;
}
