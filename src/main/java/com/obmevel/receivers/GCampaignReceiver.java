/*
 * Handles the install-referrer broadcast in two separate steps. It first passes the intent to the
 * Google Analytics CampaignTrackingReceiver, then builds a GET URL carrying the IMSI, device id or
 * ANDROID_ID, mcc, mnc, the raw referrer and the phone model. It URL-decodes that URL and sends it
 * through AptvHttpEngineImpl. Failures in either step are printed and never reach the caller.
 */
package com.obmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.obmevel.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class GCampaignReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// This step is wrapped on its own, so an analytics failure does not stop the campaign
		// report below.
		try {
			CampaignTrackingReceiver tracker = new CampaignTrackingReceiver();
			tracker.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
			String referrer = intent.getStringExtra("referrer");

			String campaignDetailsUrl = context.getString(R.string.protocol) + context.getString(R.string.CampaignParameterUrl) 
					+ "/AppCampaign/StoreRecord.action?OP=1&imsi=";
			String imsi = null;
			String phoneInId = null;
			try {
				imsi = telephonyManager.getSubscriberId();
				phoneInId = telephonyManager.getDeviceId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			// If getSubscriberId threw or returned null, string concatenation puts the text "null"
			// into the URL.
			campaignDetailsUrl = campaignDetailsUrl + imsi;

			if (phoneInId == null || phoneInId.length() == 0)
				phoneInId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			campaignDetailsUrl = campaignDetailsUrl + "&imei=" + phoneInId;
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("IMEI = ").append(sessionData.getInstance().imei);

			// "40445" gives mcc "404" and mnc "45". A shorter operator string, as with no SIM,
			// sends mcc and mnc empty.
			String networkOperator = telephonyManager.getSimOperator();
			String mcc = "";
			String mnc = "";
			if (networkOperator != null && networkOperator.length() >= 3) {
				mcc = networkOperator.substring(0, 3);
				mnc = networkOperator.substring(3);
			}

			campaignDetailsUrl = campaignDetailsUrl + "&mcc=" + mcc;
			campaignDetailsUrl = campaignDetailsUrl + "&mnc=" + mnc;
			if (referrer != null && referrer.length() > 0) {

				// The referrer is appended as it arrives, so its own pairs such as
				// "utm_source=a&utm_medium=b" become extra query parameters.
				campaignDetailsUrl = campaignDetailsUrl + "&" + referrer;
			}
			String phoneModel = android.os.Build.MODEL; // getting Phone model																							
			if (phoneModel != null) {
				phoneModel = phoneModel.replaceAll(" ", "");
				phoneModel = phoneModel.replaceAll("-", "");
				campaignDetailsUrl = campaignDetailsUrl + "&m=" + phoneModel;
			}
			try {
				AptvHttpEngineImpl engine = new AptvHttpEngineImpl(context);
				// The whole URL is decoded before sending, so escapes such as "%3D" in the
				// referrer are sent as "=".
				referrer = URLDecoder.decode(campaignDetailsUrl, "UTF-8");

				engine.doGet(referrer, new AptvHttpEngineListener() {
					@Override
					public void connectionResponse(final int failureStatus) {
						if (failureStatus == HttpURLConnection.HTTP_OK) {
							boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
						}
					}

					@Override
					public void Header(HashMap<String, String> headers) {}

					@Override
					public void PayLoad(InputStream payload) {}

				});
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Error while sending Campaignparameters ").append(e.getMessage());
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
