/*
 * Collects the callback types that AptvEngine's asynchronous methods report through. Each has one
 * method carrying rows, a fragment, a count or an int code.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Interface as the Callback mechanism between the engine and Client
 * applications.
 * 
 */
public interface AptvEngineListener {

	public interface ResultListener {
		/**
		 * Rows arrive as a list of string-to-string maps, the same shape the synchronous query
		 * methods return.
		 */
		public void ResultSet(final List<HashMap<String, String>> results);
	}
	
	public interface CustomDetailListener {
		public void CustomDetails(final HashMap<String, String> results);
	}
	
	public interface StoreListener{
		public void Saved();
	}
	
	public interface DetailListener{
		public void Detail(BaseFragment detail);
	}
	
	public interface DeleteListener{
		public void Deleted(int rowsDeleted);
	}
	
	/**
	 * Used by AptvHttpEngine.setAccessPoint, which passes its outcome as an int code.
	 */
	public interface AccessPointListener {
		public void Response(int code);
	}

	/**
	 * Shares its simple name with AptvParserListener.NotificationListener but is a different type
	 * taking a URL and status code, so the import decides which one is meant.
	 */
	public interface NotificationListener {
		public void Response(String url,int statusCode);
	}
	
	public interface NotificationDetailListener {
		public void NotificationDetails(HashMap<String,String> details);
	}
	
	public interface DetailsListener{
		public void Details(List<BaseFragment> details);
	}
	
	public interface FavoriteListener{
		public void Response(int responseCode);
	}

}
