/*
 * Builds a themed dialog in code, with a DatePicker above an OK button. The OK click reads the
 * picker through getSelectedTime, hands the result to the listener if one is set, and dismisses
 * the dialog either way.
 */
package com.midenia.choiassociatedpress.quotation.widget.calendarView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A dialog to pick a day: confirming hands the day (its midnight, in milliseconds) to the
 * listener and closes the dialog.
 */
public class DatePickerDialog2 extends Dialog {

    public interface OnDateSelectListener {
        void onDateSelected(long dateTime);
    }

    private final DatePicker picker;
    private OnDateSelectListener listener;

    public DatePickerDialog2(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new DatePicker(context);
        // Days after the moment the dialog is built cannot be picked.
        picker.setMaxDate(System.currentTimeMillis());
        root.addView(picker);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(getSelectedTime());
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    long getSelectedTime() {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, including the time of day, so the result is the chosen day's
        // midnight in the default time zone; without it, the current hour and minutes would carry
        // over.
        c.clear();
        // The picker's month is zero-based, which is what Calendar.set expects.
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTimeInMillis();
    }
}
