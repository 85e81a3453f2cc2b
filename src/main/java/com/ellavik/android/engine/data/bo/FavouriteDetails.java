/*
 * Fragment marking one service, by id, as a favourite.
 */
package com.ellavik.android.engine.data.bo;

public class FavouriteDetails extends BaseFragment
{
	public int serviceId ;
}
