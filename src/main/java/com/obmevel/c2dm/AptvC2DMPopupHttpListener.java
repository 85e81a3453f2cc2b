/*
 * Receives the HTTP response for a popup image. Connection and header callbacks are ignored. A
 * non-null payload stream is passed to a DownloadFileRequest, whose result listener carries the
 * popup back into AptvC2DMPopupDownloadListener.
 */
package com.obmevel.c2dm;

import android.os.AsyncTask;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.obmevel.requests.DownloadFileRequest;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.io.InputStream;
import java.util.HashMap;

class AptvC2DMPopupHttpListener implements AptvHttpEngineListener {

	final AptvC2DMPopup popup;

	AptvC2DMPopupHttpListener(final AptvC2DMPopup popup) {

		this.popup = popup;
	}

	@Override
	public void connectionResponse(final int connectionId) {
	}

	@Override
	public void Header(final HashMap<String, String> headers) {
	}

	@Override
	public void PayLoad(final InputStream data) {
		try {
			if (data != null) {
				DownloadFileRequest downloadFileRequest = new DownloadFileRequest();
				downloadFileRequest.onResultListener = new AptvC2DMPopupDownloadListener(
								this);
				InputStream[] streams = { data };
				// When the request is an AsyncTask, it runs through the New Relic
				// AsyncTaskInstrumentation wrapper with the same stream array.
				if (!(downloadFileRequest instanceof AsyncTask)) {
					downloadFileRequest.execute(streams);
				} else {
					AsyncTaskInstrumentation.execute(
							(AsyncTask) downloadFileRequest, streams);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
