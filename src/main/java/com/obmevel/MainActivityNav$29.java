/*
 * Stores the checked state of a compound button as a boolean through the activity's prefsEditor,
 * under the key read from the partner_cond_key string resource, each time the state changes.
 */
package com.obmevel;

import android.widget.CompoundButton;

class MainActivityNav$29 implements CompoundButton.OnCheckedChangeListener {
	final MainActivityNav activity;

	MainActivityNav$29(MainActivityNav nav) {
		this.activity = nav;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		// Both branches store the same value as isChecked, true when checked and false when
		// unchecked, and apply after each put.
		if (isChecked) {
			activity.prefsEditor.putBoolean(activity.getResources().getString(R.string.partner_cond_key), true);
			activity.prefsEditor.apply();
		} else {
			activity.prefsEditor.putBoolean(activity.getResources().getString(R.string.partner_cond_key), false);
			activity.prefsEditor.apply();
		}
	}

}
