/*
 * Movie genre tree node: each genre may hold sub-genres of the same type.
 */
package com.ellavik.android.engine.data.result;

import java.util.Vector;

public class AptvMovieGenreData
{
	public String name, description ;
	public int weight ;
	public Vector<AptvMovieGenreData> subGenres ;
}
