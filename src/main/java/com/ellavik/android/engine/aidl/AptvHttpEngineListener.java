/*
 * Callback for one asynchronous HTTP exchange, split into a status code call, a header map call
 * and a body stream call.
 */
package com.ellavik.android.engine.aidl;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Answers of an asynchronous HTTP request, posted in this order: status, headers, body.
 */
public interface AptvHttpEngineListener {

	public void connectionResponse(int code);

	public void Header(HashMap<String, String> headers);

	public void PayLoad(InputStream payload);
}
