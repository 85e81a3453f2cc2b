/*
 * LruCache whose size counts entries unless sizeOf is overridden; clear calls evictAll.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.util.LruCache;

/**
 * The lazy loaders' memory cache.
 */
public class ImageCachingMap<K, V> extends LruCache<K, V>
{
	public ImageCachingMap(int size)
	{
		super(size);
	}

	public void clear()
	{
		evictAll();
	}
}
