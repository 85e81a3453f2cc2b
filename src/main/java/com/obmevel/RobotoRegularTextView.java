/*
 * A TextView that always draws in the Roboto Regular face from the app's assets, with one Typeface
 * shared by every instance.
 */
package com.obmevel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom Text View with Roboto Regular font
 */
public class RobotoRegularTextView extends TextView {

    /**
     * Loaded from roboto-regular.ttf by the first instance and shared by all later ones, so the asset
     * is read only once per process.
     */
    private static Typeface typeface;

    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyRegularFont();
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    public RobotoRegularTextView(Context context) {
        super(context);
        applyRegularFont();
    }

    /**
     * Every constructor calls this, so the font is applied however the view is created.
     */
    private void applyRegularFont(){
        if(typeface == null) {
            // The asset is read through whichever view is built first; the static field then keeps
            // the Typeface for the life of the process, independent of that view.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto-regular.ttf");
        }
        setTypeface(typeface);
    }
}
