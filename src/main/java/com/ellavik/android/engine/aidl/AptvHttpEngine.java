/*
 * Declares an HTTP client that keeps request settings in setters separate from the calls. The
 * settings are proxy, headers, body, timeout and access point. doGet and doPost either return the
 * response as an InputStream or deliver it to an AptvHttpEngineListener.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.aidl.AptvEngineListener.AccessPointListener;

import java.io.InputStream;
import java.util.HashMap;

public interface AptvHttpEngine {

	public InputStream doGet(String url);
	
	public InputStream doPost(String url);
	
	public void setProxy(String proxy,int port);
	
	public void setHeader(HashMap<String,String> param);
	
	public void setBody(HashMap<String,String> param);
	
	/**
	 * The body can be given as a string map or as one raw string.
	 */
	public void setBody(String param);
	
	public void setTimeout(int connectTime);
	
	public void setAccessPoint(String apn,final AccessPointListener errCode);
	
	public void DeRegisterCallBacks();
	
	public void doPost(String url,final AptvHttpEngineListener result);
	
	public void doGet(String url,final AptvHttpEngineListener result);
	
}
