/*
 * A TextView that always draws in the Roboto Medium face from the app's assets, with one Typeface
 * shared by every instance.
 */
package com.obmevel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom Text View with Roboto Medium font
 */
public class RobotoMediumTextView extends TextView {

    /**
     * Loaded from roboto-medium.ttf by the first instance and shared by all later ones, so the asset
     * is read only once per process.
     */
    private static Typeface typeface;

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyMediumFont();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont();
    }

    public RobotoMediumTextView(Context context) {
        super(context);
        applyMediumFont();
    }

    /**
     * Every constructor calls this, so the font is applied however the view is created.
     */
    private void applyMediumFont(){
        if(typeface == null) {
            // The asset is read through whichever view is built first; the static field then keeps
            // the Typeface for the life of the process, independent of that view.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto-medium.ttf");
        }
        setTypeface(typeface);
    }
}
