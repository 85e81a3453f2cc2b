/*
 * Parsed app configuration: screen, bandwidth and visibility preferences as strings, plus
 * favourite channels with their alarm setting.
 */
package com.ellavik.android.engine.data.result;

import java.util.List;

public class AptvAppConfigData
{
	public String startUpScreen, bandwidth, accessPoint, regionalPreference, startupVisible,
		notificationVisibile, preRollVisible, adPrefernce ;
	public List<favouriteData> favouriteDataList ;

	public class favouriteData
	{
		public String channelName, channelId, alarm ;
	}
}
