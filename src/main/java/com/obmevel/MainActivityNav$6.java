/*
 * DownloadsAdapter click listener that stores the activity and adds no methods.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class MainActivityNav$6 implements DownloadsAdapter.OnClickListener {
	final MainActivityNav activity;

	MainActivityNav$6(MainActivityNav nav) {
		this.activity = nav;
	}
}
