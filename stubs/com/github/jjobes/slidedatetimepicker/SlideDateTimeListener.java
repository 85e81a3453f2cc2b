// Stand-in for com.github.jjobes.slidedatetimepicker (not served): the listener told of the date
// the user picked.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Unlike the library's listener, no onDateTimeCancel callback.
 */
public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);
}
