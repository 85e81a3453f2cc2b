/*
 * Picasso target for the popup. When a bitmap loads, it is stored on the popup and the popup view
 * is refreshed. On prepare or failure nothing happens, so the popup's bitmap keeps its earlier
 * value.
 */
package com.obmevel.c2dm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class AptvC2DMPopupTarget implements Target {

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
		popup.bitmap = bitmap;
		popup.refreshView();
	}

	@Override
	public void onPrepareLoad(Drawable arg0) {
	}

	@Override
	public void onBitmapFailed(Drawable arg0) {
	}

	final AptvC2DMPopup popup;

	AptvC2DMPopupTarget(final AptvC2DMPopup popup) {

		this.popup = popup;
	}
}
