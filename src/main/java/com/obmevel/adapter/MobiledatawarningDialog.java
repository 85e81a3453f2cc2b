/*
 * Shows a dialog with two actions: Cancel only closes it, while Continue may record a preference,
 * calls the caller's listener and then closes the dialog. The listener is used only from Continue.
 */
package com.obmevel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevel.R;

public class MobiledatawarningDialog extends Dialog {
	public myOnClickListener listener;
	Context context;
	/**
	 * Selects the layout's own texts or the help-tip texts in onCreate, and controls whether
	 * Continue writes the preference.
	 */
	boolean showWarning= false;
	
		public MobiledatawarningDialog(Context context,
				myOnClickListener listener) { 
			super(context);
			this.listener = listener;
			this.context = context;
			showWarning = true;
		}
	 
		@Override
		public void onCreate(Bundle savedInstanceState) {	 
			// The title feature must be requested before setContentView. The transparent
			// background lets the layout draw its own shape, and outside touches do not close the
			// dialog.
			requestWindowFeature(Window.FEATURE_NO_TITLE);	 
			setContentView(R.layout.mobiledatawarningdialog); 
			setCanceledOnTouchOutside(false);
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
			
			ImageView helpImageView=(ImageView)findViewById(R.id.lockhelpimageview);
	 
			TextView cancel=(TextView) findViewById(R.id.mobiledatawarning_cancle);
			TextView ok=(TextView) findViewById(R.id.mobiledatawarning_continue);
	
			helpImageView.setVisibility(View.INVISIBLE);
			// When showWarning is false the dialog becomes a tip: it gets a new title and text,
			// Close and Don't Remind buttons, and a visible help image.
			if(!showWarning){
				((TextView)findViewById(R.id.mobiledatawarning_Title)).setText("Save Videos for Later");
				((TextView)findViewById(R.id.mobiledatawarning_Text)).setText(R.string.HelpTip4);
				cancel.setText("Close");
				ok.setText("Don't Remind");
				helpImageView.setVisibility(View.VISIBLE);
			}
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					dismiss();
				}
			});
			
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores "0" under SHARECONTINUE in SHARECONTINUEPREF with commit, which
					// writes synchronously, before the listener runs. The listener must not be
					// null.
					if(showWarning){
						SharedPreferences prefs;
						prefs = context.getSharedPreferences("SHARECONTINUEPREF", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("SHARECONTINUE", "0");
						editor.commit(); 
					}
					listener.onContinue(v);
					dismiss(); 
				}
			});
			 
			 
		}

		public interface myOnClickListener {
			public void onContinue(View v );
		 }
	}
