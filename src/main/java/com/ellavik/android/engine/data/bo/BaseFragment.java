/*
 * Root of the parsed fragment types; every subclass starts with saveData true and fragmentType
 * null.
 */
package com.ellavik.android.engine.data.bo;

/**
 * Base of every fragment the parser hands on; fragmentType names the table it is stored in.
 */
public class BaseFragment
{
	public String fragmentType = null ;
	public boolean saveData = true ;
}
