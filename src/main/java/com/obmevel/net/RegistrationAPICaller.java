/*
 * Sends form-encoded POST requests with the Apache HTTP client and turns the reply into a string
 * that callers test by its content. Each post method copies the caller's map into form pairs,
 * empties that map and runs the request through ApacheInstrumentation. It then maps the result:
 * the body text for status 200, "No Data Found" for 204, null for any other code, and the starting
 * error text when an exception is caught. fetchBalance builds the balance URL from string
 * resources, posts the stored client key through postForm and re-serializes a JSON answer.
 */
package com.obmevel.net;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.obmevel.R;
import com.obmevel.security.SecureSharedPrefUtil;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationAPICaller {

	//sending data in Form parameters format
	public static String postForm(String url,HashMap<String, String> data){
		// postForm keeps line breaks by adding "\n" after each line it reads, so a body with the
		// lines "a" and "b" comes back as "a\nb\n".
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		String responseText = null;
		HttpResponse response = null;
		httpClient = new DefaultHttpClient();
		httpPost = new HttpPost(url);

		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

		// The caller gets this text if an encoding, protocol or I/O exception is caught, including
		// one thrown while reading a 200 body; fetchBalance recognises it by its "Error:" prefix.
		responseText = "Error:loading: Failed to load data";
		try {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				params.add(new BasicNameValuePair(pairs.getKey()
						.toString(), pairs.getValue().toString()));
				// Each entry is removed as it is copied, which leaves the caller's map empty after
				// the call, so a map must be refilled before it is sent again. A null map, key or
				// value throws NullPointerException, which is not caught here.
				it.remove();
			}

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			// DefaultHttpClient implements HttpClient, so the request always goes through
			// ApacheInstrumentation.
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(httpPost);
			}
			else {
				response = ApacheInstrumentation.execute((HttpClient) httpClient, httpPost);
			}
			int statuscode = response.getStatusLine().getStatusCode();
			if(statuscode == 200){
				InputStream in = response.getEntity().getContent();

				// The body is decoded as ISO-8859-1, one byte per character, whatever charset the
				// server declares. The 8 is the reader's buffer size in characters.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"),8);
				StringBuilder stringbuilder = new StringBuilder();
				
				String line = null;
				while((line = reader.readLine()) != null){
					stringbuilder.append(line + "\n");
				}
				
				in.close();
				responseText = stringbuilder.toString();

			}else if(statuscode == 204){
				// fetchBalance skips this fixed text because it starts with "No ".
				responseText = "No Data Found";
			}else{
				// Any other status, for example 401 or 500, gives null, so callers must handle
				// null as well as the two marker strings.
				responseText = null;
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} 

		return responseText;
	}

	//sending data in Form parameters format
	public static String postFormBody(String url,HashMap<String, String> data){
		// postFormBody matches postForm except that it joins lines with no separator, so a body
		// with the lines "a" and "b" comes back as "ab". It also returns straight from the 200
		// branch.
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		String responseText = null;
		HttpResponse response = null;
		httpClient = new DefaultHttpClient();
		httpPost = new HttpPost(url);

		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

		responseText = "Error:loading: Failed to load data";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				params.add(new BasicNameValuePair(pairs.getKey()
						.toString(), pairs.getValue().toString()));
				it.remove();
			}

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(httpPost);
			}
			else {
				response = ApacheInstrumentation.execute((HttpClient) httpClient, httpPost);
			}
			int statuscode = response.getStatusLine().getStatusCode();
			if(statuscode == 200){
				InputStream in = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"),8);
				StringBuilder stringbuilder = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null){
					stringbuilder.append(line);
				}
				in.close();
				responseText = stringbuilder.toString();
				return responseText;
			}else if(statuscode == 204){
				responseText = "No Data Found";
			}else{
				responseText = null;
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} 

		return responseText;
	}

	//sending data in Form parameters format
	public static String postFormWithHeaders(String url,HashMap<String, String> data, String clientKey, String loginType, int UserExistence){
		// Sends the same form as postFormBody with extra headers. clientKey and loginType are
		// always sent, accessToken only for the "facebook" login type in any letter case, and
		// UserExistence only when it is nonzero.
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		String responseText = null;
		HttpResponse response = null;
		httpClient = new DefaultHttpClient();
		httpPost = new HttpPost(url);

		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("clientKey",clientKey);
		// loginType is used before the try block, so a null loginType throws NullPointerException
		// to the caller instead of producing the error text.
		if(loginType.equalsIgnoreCase("facebook")){
			String accessToken = AccessToken.getCurrentAccessToken().getToken();
			httpPost.setHeader("accessToken",accessToken);
		}
		// Zero leaves this header out; a value of 2, for example, is sent as the header
		// UserExistence: 2.
		if(UserExistence != 0){
			httpPost.setHeader("UserExistence",String.valueOf(UserExistence));
		}
		httpPost.setHeader("loginType",loginType);
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

		responseText = "Error:loading: Failed to load data";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				params.add(new BasicNameValuePair(pairs.getKey()
						.toString(), pairs.getValue().toString()));
				it.remove();
			}

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(httpPost);
			}
			else {
				response = ApacheInstrumentation.execute((HttpClient) httpClient, httpPost);
			}
			int statuscode = response.getStatusLine().getStatusCode();
			// A 200 body is read exactly as in postFormBody, with lines joined without separators.
			if(statuscode == 200){
				InputStream in = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"),8);
				StringBuilder stringbuilder = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null){
					stringbuilder.append(line);
				}
				in.close();
				responseText = stringbuilder.toString();
				return responseText;
			}
			else if(statuscode == 204){
				responseText = "No Data Found";
			}else{
				responseText = null;
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}

		return responseText;
	}

	/**
	 * Returns the balance JSON, or whichever marker postForm produced: "No Data Found", the error
	 * text, or null.
	 */
	public static String fetchBalance(Context context){
		HashMap<String, String> params = new HashMap<String, String>();
		PreferenceManager.getDefaultSharedPreferences(context);
		String clientKey = SecureSharedPrefUtil.getClientKey(context);
		String baseUrl = context.getString(R.string.protocol);
		String mwip = context.getString(R.string.sgduip);
		String restUrl = "/APTV_USER/api/user/v1/balance";
		String balanceUrl = baseUrl + mwip + restUrl;
		// A null or empty client key is left out of the form, and the request is then sent with no
		// parameters.
		if (!TextUtils.isEmpty(clientKey)) {
			params.put("clientKey",clientKey);
		}
		// params is empty after this call because postForm removes each entry it sends.
		String balanceJsonReceived = RegistrationAPICaller.postForm(balanceUrl, params);

		/* Re-serialize the received JSON; error and empty responses are returned as they are */
		String balanceJsonFinal = balanceJsonReceived;
		try {
			// Only a real body is parsed. Null, the "Error:" text, any text starting with "No "
			// such as "No Data Found", and the empty string are returned unchanged.
			if (balanceJsonReceived != null && !balanceJsonReceived.startsWith("Error:")
					&& !balanceJsonReceived.startsWith("No ") && balanceJsonReceived.length() != 0) {
				Object json = JSONObjectInstrumentation.init(balanceJsonReceived);
				if (json instanceof JSONObject){
					JSONObject fetchedBalance = (JSONObject) json;
					balanceJsonFinal = JSONObjectInstrumentation.toString(fetchedBalance);
				}
				else{
					// A parsed value that is not a JSONObject is turned back into text with its
					// own toString.
					balanceJsonFinal = json.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not valid JSON makes the method return null, the same result as a
			// failed status.
			balanceJsonFinal = null;
		}
		return balanceJsonFinal;
	}
}
