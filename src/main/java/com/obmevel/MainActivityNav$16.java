/*
 * Closes the CustomDialog passed to the constructor when clicked; the stored activity plays no
 * part in the click.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$16 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$16(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		dialog.dismiss();
	}
}
