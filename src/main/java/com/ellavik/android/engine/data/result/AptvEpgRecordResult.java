/*
 * One recorded program: its listing fields, the request status, and recorded clip links at three
 * qualities.
 */
package com.ellavik.android.engine.data.result;

import java.util.List;

public class AptvEpgRecordResult
{
	public String channelName, image, flags, programName, startTime, endTime, status, responseData, responseStatus ;
	public List<RecordedUrl> urls ;

	public class RecordedUrl
	{
		public String lowLink, mediumLink, highLink ;
	}
}
