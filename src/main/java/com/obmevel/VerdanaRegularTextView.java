/*
 * A TextView that replaces its font with the typeface in the app's verdana.ttf asset. Each of the
 * three constructors calls the same helper right after the superclass constructor, so the font is
 * set whether the view is inflated from XML or built in code.
 */
package com.obmevel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerdanaRegularTextView extends TextView {
	public VerdanaRegularTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    applyVerdanaTypeface();
	}

	public VerdanaRegularTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    applyVerdanaTypeface();
	}

	public VerdanaRegularTextView(Context context) {
	    super(context);
	    applyVerdanaTypeface();
	}

	private void applyVerdanaTypeface() {
		// The asset is loaded again for every instance, and createFromAsset throws if the file is
		// missing from assets, which makes construction fail.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "verdana.ttf");
		setTypeface(tf);
	}
}
