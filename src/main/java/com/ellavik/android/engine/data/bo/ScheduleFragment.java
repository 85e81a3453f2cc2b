/*
 * Schedule fragment linking a service and a content by reference, with flags and a validity
 * window.
 */
package com.ellavik.android.engine.data.bo;

public class ScheduleFragment extends BaseFragment
{
	public int scheduleId, version ;
	public String scheduleIdName, defaultSchedule, onDemand, serviceIdRef, contentIdRef, repeatPlayback ;
	public long validFrom, validTo ;
}
