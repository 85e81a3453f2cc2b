/*
 * Changes how long every scroll animation runs by multiplying the requested duration by
 * durationScale; at the default of 1, durations stay the same.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    double durationScale = 1;

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A scale of 2 turns 250 ms into 500 ms; the int cast drops any fraction.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
