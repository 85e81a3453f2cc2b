package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;

/**
 * This class acts as cache for the bitmaps
 * @hide
 */
public class AptvImageCaching 
{
	private static AptvImageCaching instance = null;
	
	/** Map holding the bitmaps against the hash code of the image URL. */
	public ImageCachingMap<Integer, Bitmap> cache = null;
	/**
	 * This method provides instance to the image caching class
	 * @return Instance of class ImageCaching
	 */
	public synchronized static AptvImageCaching getInstance()
	{
		// Synchronized, so concurrent first calls still share one instance.
		if(instance == null)
		{
			instance = new AptvImageCaching();
		}
		return instance;
	}
	
	private AptvImageCaching()
	{
		
	}
	
	/**
	 * This method prepares the cache. 
	 */
	public void prepareCache(int size)
	{
		// Only the first call creates the map, so later sizes are ignored for as long as this
		// singleton lives.
		if(cache == null)
		{
			cache = new ImageCachingMap<Integer, Bitmap>(size);
		}
		
	}
	
	/**
	 * This method returns the bitmap from cache for the given url
	 * @param url hash code of the image URL
	 * @return Bitmap
	 */
	public Bitmap get(int url)
	{
		// Before prepareCache, every lookup misses and returns null.
		if(cache == null)
		{
			return null;
		}
		return cache.get(url);
	}
	
	/**
	 * This method adds the given key and value to cache.
	 * @param url hash code of the image URL
	 * @param bitmap 
	 */
	public void put(int url,Bitmap bitmap)
	{
		// Puts made before prepareCache are dropped.
		if(cache != null)
		{
			cache.put(url, bitmap);
		}
	}
	
	/**
	 * Clears the cache
	 */
	public void clear()
	{
		cache.clear();
	}
}
