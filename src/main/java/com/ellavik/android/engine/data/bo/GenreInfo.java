/*
 * Plain pair of a genre id and its name, both strings left null until assigned.
 */
package com.ellavik.android.engine.data.bo;

public class GenreInfo
{
	public String id ;
	public String name ;
}
