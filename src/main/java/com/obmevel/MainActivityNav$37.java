/*
 * DownloadsAdapter click listener holding the activity, with no methods declared here.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class MainActivityNav$37 implements DownloadsAdapter.OnClickListener {
	final MainActivityNav activity;

	MainActivityNav$37(MainActivityNav nav) {
		this.activity = nav;
	}
}
