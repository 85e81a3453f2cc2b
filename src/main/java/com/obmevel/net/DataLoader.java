/*
 * Runs queued content-API requests on the IntentService worker thread and sends each result back
 * through a Messenger. The "type" extra indexes DataType, which picks the endpoint path added to
 * the protocol and host resources. "params" carries the request method in params[0] and the
 * payload in later entries. The request goes through APICaller, the reply is parsed as JSON and
 * shaped per type, and a Bundle holding data, the type ordinal and the JSON "code" is sent to the
 * MESSENGER extra. IntentService handles intents one at a time, in the order they arrive.
 */
package com.obmevel.net;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.obmevel.R;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader extends IntentService {
	/**
	 * Callers send the ordinal, so the order of the constants is part of the intent contract;
	 * reordering or inserting a constant changes which endpoint an existing number selects.
	 */
	public enum DataType {
		similarVideos, contentDetails, like, dislike, moreComments, rating, addComment, search, missingContent, downloadAck, ADRequest, adDownloadAck, partnerReq, views, adsmissingContent, menuNotification, loginDetails, views1
	}

	public DataLoader() {
		super("Data Loader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !intent.hasExtra("type"))
			return;

		// An index outside 0..17 throws ArrayIndexOutOfBoundsException; a missing "type" extra is
		// already rejected above.
		DataType type = DataType.values()[intent.getIntExtra("type", 0)];
		String[] params = intent.getStringArrayExtra("params");

		// First param is the request method
		String method = "";
		String url = null;

		// Each case reads params[0] as the method ("post", "get" or "postJson"); like, dislike,
		// addComment, rating and views share the storeDetails endpoint and differ only in their
		// params.
		switch (type) {
		case similarVideos:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/getSimilarContentFragmentsJSON.action";
			break;
		case contentDetails:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/getDetails";
			break;

		case like:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/storeDetails";
			break;

		case dislike:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/storeDetails";
			break;
		case addComment:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/storeDetails";
			break;
		case moreComments:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/moreComments";
			break;

		case rating:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/storeDetails";
			break;
		case views:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/ContentInfo/storeDetails";
			break;

		case views1:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_USER/api/user/v2/views/viewCount";
			break;

		case search:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/getFragmentsInJSON.action";
			break;

		// The ad variants share endpoints with their plain counterparts and differ only in the
		// type sent back with the result.
		case adsmissingContent:
		case missingContent:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/getMisConFragmentsJSON.action";
			break;

		case adDownloadAck:
		case downloadAck:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/contentDownloadedInfo.action";
			break;

		case ADRequest:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/getContentInfo.action";
			break;

		case partnerReq:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/checkPnwStatus.action";
			break;

		case menuNotification:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/smsNotification.action";
			break;

		case loginDetails:
			method = params[0];
			url = getResources().getString(R.string.protocol)
					+ getResources().getString(R.string.sgduip)
					+ "/APTV_SEARCH/storeUserProfile.action";
			break;
		}

		String data = "";
		JSONArray records = null;
		String loadMore = null;
		JSONObject object = new JSONObject();
		JSONObject extra = new JSONObject();
		// Stays 200 unless the reply parses as JSON and carries a "code" field.
		int responseCode = HttpURLConnection.HTTP_OK; // Default
		APICaller apiCaller = new APICaller();
		// An unknown method sends no request and leaves data as "", which is sent back unchanged;
		// postForm uses params[2..7], and postJson sends params[1] as the body.
		if (method.equals("post"))
			data = APICaller.postForm(url, params);
		else if (method.equals("get"))
			data = apiCaller.fetchFirstLine(url);
		else if (method.equals("postJson"))
			data = apiCaller.postJson(url, params[1]);

		// Skips parsing for APICaller's failure and no-content results: null from an unexpected
		// status, "Error:loading:..." after an exception, "No Data Found" from 204, and "" from
		// postJson. These are passed on as they are.
		if (data != null && !data.startsWith("Error:")
				&& !data.startsWith("No ") && data.length() != 0) {
			try {
				object = new JSONObject(data);
				// The server's own code field overrides the default: {"code":401} gives 401 even
				// though the HTTP status was 200.
				responseCode = object.optInt("code", HttpURLConnection.HTTP_OK);
				switch (type) {
				case contentDetails:
				case like:
				case dislike:
				case addComment:
				case rating:
				case views:
				case views1:
				case search:
				case missingContent:
				case adsmissingContent:
				case downloadAck:
				case adDownloadAck:
				case ADRequest:
				case partnerReq:
				case menuNotification:
				case similarVideos:
					// Most types return the whole object written out again as a string; JSONObject
					// need not keep the reply's field order.
					data = object.toString();
					break;
				case moreComments:
					// A reply without a comments array gives "No Data"; otherwise only the array
					// is returned, so {"comments":[1,2]} gives "[1,2]".
					if (object.optJSONArray("comments") == null) {
						data = "No Data";
						break;
					}
					records = object.getJSONArray("comments");

					data = records.toString();
					break;
				// loginDetails falls through to here, so its successful JSON reply is returned as
				// "".
				default:
					data = "";
					break;
				}

			} catch (JSONException e) {
				// A reply that is not JSON gives "", with responseCode still 200.
				data = "";
			}
		}
		// A result is sent only when the intent has extras, and the MESSENGER extra is read from
		// them; extra is always "{}" and record is always null.
		Bundle b = intent.getExtras();
		if (b != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", Activity.RESULT_OK);
			bundle.putInt("type", type.ordinal());
			bundle.putString("data", data);
			bundle.putString("extra", extra.toString());
			bundle.putString("record", null);
			bundle.putString("loadMore", loadMore);
			bundle.putInt("code", responseCode);
			Messenger messenger = (Messenger) b.get("MESSENGER");
			Message msg = Message.obtain();
			msg.setData(bundle);
			try {
				// A RemoteException, such as when the receiving process has ended, is ignored, and
				// the result is dropped.
				messenger.send(msg);
			} catch (RemoteException e) {

			}
		}
	}
}
