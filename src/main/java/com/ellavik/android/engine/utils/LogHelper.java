/*
 * Writes debug logs tagged with the source's simple class name, only while sessionData enables
 * them.
 */
package com.ellavik.android.engine.utils;

import android.util.Log;

import com.ellavik.android.engine.data.sessiondata.sessionData;

public class LogHelper
{
	public static void DeBugLog(Class<?> source, String message)
	{
		if (sessionData.getInstance().enableDebugLogs)
			Log.d(source.getSimpleName(), message);
	}
}
