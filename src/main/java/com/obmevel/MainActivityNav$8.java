/*
 * Result listener that passes each list of string maps delivered to ResultSet unchanged to the
 * activity's onNetwork method.
 */
package com.obmevel;

import com.ellavik.android.engine.aidl.AptvEngineListener;

import java.util.HashMap;
import java.util.List;

class MainActivityNav$8 implements AptvEngineListener.ResultListener {
	final MainActivityNav activity;

	MainActivityNav$8(MainActivityNav nav) {
		this.activity = nav;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> cf) {
		activity.onNetwork(cf);

	}
}
