/*
 * A TextView that applies the roboto-bold.ttf asset typeface in each of its three constructors.
 * The typeface is created once, on first construction, and stored in a static field, so every
 * later instance of this class reuses that one object.
 */
package com.obmevel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom Text View with Roboto Bold font
 */
public class RobotoBoldTextView extends TextView {

    private static Typeface typeface;

    public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyBoldFont();
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    public RobotoBoldTextView(Context context) {
        super(context);
        applyBoldFont();
    }

    private void applyBoldFont(){
        if(typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto-bold.ttf");
        }
        setTypeface(typeface);
    }
}
