/*
 * Plain holder the caller fills before a lazy loading request; nothing is checked here, so
 * imageView and imageUrl start null.
 */
package com.ellavik.android.engine.data.result;

import android.widget.ImageView;

/**
 * One image for the lazy loaders: where to show it, where to fetch it, and how to cache it.
 */
public class AptvLazyLoadingData
{
	public ImageView imageView ;
	public String imageUrl ;
	public int position ;
	/** -1: no default image. */
	public int defaultResourceId = -1 ;
	public boolean savelocally, cacheenabled ;

	public class ImageViewMetaData
	{
		public int Id ;
	}
}
