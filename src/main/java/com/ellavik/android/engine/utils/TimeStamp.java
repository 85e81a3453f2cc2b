/*
 * Wraps a Date; getSeconds adds the 1900-to-1970 offset to Unix seconds, so new Date(0) gives
 * 2208988800.
 */
package com.ellavik.android.engine.utils;

import java.util.Date;

/**
 * A date as NTP seconds (counted from 1900), the engine's time base.
 */
public class TimeStamp
{
	private static final long NTP_OFFSET = 2208988800L ;
	private final Date date ;

	public TimeStamp(Date date)
	{
		this.date = date;
	}

	public long getSeconds()
	{
		return date.getTime() / 1000 + NTP_OFFSET;
	}
}
