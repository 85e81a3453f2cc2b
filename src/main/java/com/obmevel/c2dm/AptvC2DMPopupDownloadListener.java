/*
 * Handles the decoded popup image. It stores the bitmap on the popup and caches it under a
 * non-negative hash of imageKey. It then shows the full popup, or shows the regular popup and
 * updates its layout.
 */
package com.obmevel.c2dm;

import android.graphics.Bitmap;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvImageCaching;
import com.obmevel.requests.DownloadFileRequest;

class AptvC2DMPopupDownloadListener implements DownloadFileRequest.OnResultListener {

	final AptvC2DMPopupHttpListener listener;

	AptvC2DMPopupDownloadListener(final AptvC2DMPopupHttpListener listener) {

		this.listener = listener;
	}

	@Override
	public final void onResult(final Bitmap result) {
		final AptvC2DMPopup popup = listener.popup;
		popup.cachedBitmap = result;
		if (popup.cachedBitmap != null) {

			int key = popup.imageKey.hashCode();
			// hashCode can be negative, so the sign is flipped: a hash of -42 gives cache key 42.
			if (key < 0)
				key = -1 * key;
			new StringBuilder("Putting in Cache")
			.append(popup.imageKey);
			AptvImageCaching.getInstance().put(key, result);
		}
		// The popup is shown even when decoding produced no bitmap.
		if (popup.fullPopup) {
			popup.showFullPopup();
		} else {
			popup.showPopup(popup.title,popup.message,popup.extras);
			popup.updateLayout(popup.title,popup.message,popup.extras);
		}
	}
}
