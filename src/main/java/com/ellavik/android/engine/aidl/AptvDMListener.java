/*
 * Groups the callback types that AptvDM reports through, nested so callers name them as
 * AptvDMListener.OnDemandFetchListener and similar.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;

import java.util.HashMap;
import java.util.List;

public interface AptvDMListener {
	public interface OnDemandFetchListener {

		public void fragments(List<BaseFragment> fragment, boolean status,int statusCode);

	}
	
	public interface newTimeStampListener {

		/**
		 * One call carries fragments, an account result, a string map, an int status, an int
		 * statusCode and the isAlternate flag.
		 */
		public void Response(List<BaseFragment> fragment,AptvAccountEnquiryResult accountResult, int status,HashMap<String, String> values,int statusCode,boolean isAlternate);

	}
	
}
