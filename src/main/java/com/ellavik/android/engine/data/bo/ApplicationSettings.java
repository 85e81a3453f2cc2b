/*
 * Application settings fragment: ad flags and durations, subscriber numbers, a timestamp and the
 * app version.
 */
package com.ellavik.android.engine.data.bo;

public class ApplicationSettings extends BaseFragment
{
	public int advflag, advduration, padduration, appConfig ;
	public long imsi, msisdn, timestamp ;
	public float version ;
}
