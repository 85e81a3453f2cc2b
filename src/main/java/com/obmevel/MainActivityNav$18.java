/*
 * Closes the dialog and then moves the activity's view pager to index 1, the second page because
 * indices start at zero; an exception from either step is printed and swallowed.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$18 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$18(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		try{
			dialog.dismiss();
			activity.viewPager.setCurrentItem(1);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}
