/*
 * Declares programme-guide operations: starting and stopping now-playing requests, fetching guide
 * data reported through GzListener, and record requests answered through EpgRecordListener.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.aidl.AptvEngineListener.ResultListener;
import com.ellavik.android.engine.aidl.AptvParserListener.EpgRecordListener;
import com.ellavik.android.engine.aidl.AptvParserListener.GzListener;

public interface AptvEpg {

	/**
	 * Of the two start/stop pairs, only startNewNowPlayingRequest takes a listener, so this older
	 * start has no result parameter.
	 */
	public void startNowPlayingRequest();

	public void startNewNowPlayingRequest(final ResultListener nowPlayingListener);

	public void stopNowPlayingRequest();

	public void stopNewNowPlayingRequest();
	
	public void fetchEPG(String url,final int statusCode,final int startTime,final GzListener epgListener);

	public void recordRequest(String url,final String channelId,final String programId,final String operation, final int statusCode, final EpgRecordListener recordListener);
	
	public void DeRegisterCallBacks();
}
