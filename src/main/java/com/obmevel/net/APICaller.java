/*
 * Performs blocking HTTP requests and reduces each response to a String. fetchText and
 * fetchFirstLine issue GETs, and postForm issues a form POST, through an Apache HttpClient wrapped
 * by New Relic's instrumentation. postJson uses an instrumented HttpURLConnection and relies on
 * readStream to collect the body. The three Apache methods return results the same way: 200 yields
 * the body or its first line, 204 yields "No Data Found", any other status yields null, and a
 * thrown I/O or protocol exception leaves the initial "Error:loading:" text. Every method is
 * static and creates a new client or connection per call, so no state is kept between calls.
 */
package com.obmevel.net;

import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class APICaller {
	private final static String TAG = APICaller.class.getSimpleName();

	// Fetch text content from remote URL
	public static String fetchText(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		// Returned unchanged when execute or reading the entity throws, because the catch blocks
		// are empty; DataLoader tests for the "Error:" prefix to detect this case.
		String data = "Error:loading: Failed to load data";
		try {
			HttpResponse response = ApacheInstrumentation.execute(httpClient,
					getRequest);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				// EntityUtils reads the whole body and decodes it with the entity's declared
				// charset, falling back to ISO-8859-1 when none is declared.
				data = EntityUtils.toString(response.getEntity());
			} else if (responseCode == 204) {
				data = "No Data Found";
			} else {// other responses
				data = null; // silent ignore
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return data;
	}

	// Fetch the first line of the response from a remote URL
	public static String fetchFirstLine(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		String data = "Error:loading: Failed to load data";
		try {
			HttpResponse response = ApacheInstrumentation.execute(httpClient,
					getRequest);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				// Bytes are decoded as ISO-8859-1 whatever charset the response declares; the
				// 8-character buffer size only affects how reads are chunked.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// An if rather than a loop, so only the first line is kept, with a newline added:
				// a body "a\nb" gives "a\n", and an empty body gives "".
				if ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				data = sb.toString();
			} else if (responseCode == 204) {
				data = "No Data Found";
			} else {// other responses
				data = null; // silent ignore
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return data;
	}

	// Post params[2..7] as form fields and return the first line of the response
	public static String postForm(String url, String[] params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);

		// Three name/value pairs are read from params[2..7], so params needs at least eight
		// elements or this throws before any request is sent; params[0] and params[1] are not used
		// here (DataLoader puts the method name in params[0]).
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs
				.add(new BasicNameValuePair(params[2], params[3]));
		nameValuePairs
				.add(new BasicNameValuePair(params[4], params[5]));
		nameValuePairs
				.add(new BasicNameValuePair(params[6], params[7]));
		String data = "Error:loading: Failed to load data";
		try {
			// The pairs are sent as application/x-www-form-urlencoded; an encoding failure is
			// caught below and leaves the error string.
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = ApacheInstrumentation.execute(httpClient,
					postRequest);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				if ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				data = sb.toString();
			} else if (responseCode == 204) {
				data = "No Data Found";
			} else {// other responses
				data = null; // silent ignore
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
		return data;
	}

	// Post a JSON body to a remote URL
	public static String postJson(String url, String json) {
		// Starts empty, so a status other than 200, 201, 204, 400 or 401, or a 201/400/401 without
		// a stream, returns "".
		String response = "";
		HttpURLConnection urlConnection = null;
		try {
			URL address = new URL(url);
			urlConnection = (HttpURLConnection) URLConnectionInstrumentation
					.openConnection(address.openConnection());
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Content-type", "application/json");
			urlConnection.setDoOutput(true);

			// Connecting and reading each time out after 20 seconds; a timeout throws into the
			// catch below, and the method returns "".
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);

			OutputStreamWriter wr = new OutputStreamWriter(
					urlConnection.getOutputStream());

			wr.write(json);
			wr.flush();
			// The body is flushed before getResponseCode, which sends the request and reads the
			// status line.
			int status = urlConnection.getResponseCode();

			if (status == 200) {
				InputStream in = urlConnection.getInputStream();
				if (in != null)
					response = readStream(in);
				else
					response = "No Data Found";
			} else if (status == 204) {
				response = "No Data Found!";
			} else if (status == 201) {
				InputStream in = urlConnection.getInputStream();
				if (in != null)
					response = readStream(in);
			} else if (status == 400) {
				// For 400 and 401 the body is read from getErrorStream, because getInputStream
				// throws on error statuses; the server's error text is returned like a normal
				// body.
				InputStream in = urlConnection.getErrorStream();
				if (in != null)
					response = readStream(in);
			} else if (status == 401) {
				InputStream in = urlConnection.getErrorStream();
				if (in != null)
					response = readStream(in);
			}

		} catch (Exception ex) {
			response = "";
		} finally {
			// Runs on every path, including after an exception, so the connection is always
			// released.
			if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
		}
		return response;
	}

	/**
	 * Joins lines with no separator, so "a\nb" becomes "ab"; decodes with the platform default
	 * charset and closes the stream when it reaches the end.
	 */
	private static String readStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String data = "";
		String line = null;
		while ((line = reader.readLine()) != null)
			data += line;
		in.close();
		return data;
	}
}
