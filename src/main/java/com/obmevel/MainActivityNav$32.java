/*
 * DownloadsAdapter click listener that keeps the activity and declares no methods.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class MainActivityNav$32 implements DownloadsAdapter.OnClickListener {
	final MainActivityNav activity;

	MainActivityNav$32(MainActivityNav nav) {
		this.activity = nav;
	}
}
