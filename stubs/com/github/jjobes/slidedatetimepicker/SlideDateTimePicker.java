// Stand-in for com.github.jjobes.slidedatetimepicker (not served): the builder the app uses and a
// date picker dialog (android.app.DatePickerDialog on a support DialogFragment) bounded by the
// minimum and maximum dates, starting at the initial date, which hands the picked day to the
// listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate, minDate, maxDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        if (listener == null)
            throw new NullPointerException("listener is not set");
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putLong("initialDate", (initialDate != null ? initialDate : new Date()).getTime());
        if (minDate != null)
            args.putLong("minDate", minDate.getTime());
        if (maxDate != null)
            args.putLong("maxDate", maxDate.getTime());
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date date) {
            picker.initialDate = date;
            return this;
        }

        public Builder setMinDate(Date date) {
            picker.minDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            picker.maxDate = date;
            return this;
        }

        /**
         * Unlike the library's Builder, this one has no setters for time format, theme or
         * indicator colour.
         */
        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /** The dialog. A listener lost with the process (re-created fragment) just closes it. */
    public static class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        SlideDateTimeListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(args.getLong("initialDate"));
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (args.containsKey("maxDate"))
                dialog.getDatePicker().setMaxDate(args.getLong("maxDate"));
            if (args.containsKey("minDate"))
                dialog.getDatePicker().setMinDate(args.getLong("minDate"));
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (listener == null)
                return;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(getArguments().getLong("initialDate"));
            // Only the day is picked; the time of day stays that of the initial date, whereas the
            // library's dialog also lets the user pick the time.
            c.set(year, month, dayOfMonth);
            listener.onDateTimeSet(c.getTime());
        }
    }
}
