package com.prolificinteractive.materialcalendarview.a;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a CalendarDay with a DateFormat
 *
 */
public class d_2 implements TitleFormatter {

    private final DateFormat a;

    /**
     * Creates a formatter with an empty pattern in the default locale
     */
    public d_2() {
        this.a = new SimpleDateFormat("", Locale.getDefault());
    }

    /**
     * Creates a formatter with the given format
     *
     * @param dateFormat the format used for CalendarDays
     */
    public d_2(DateFormat dateFormat) {
        this.a = dateFormat;
    }
    
    @Override
    public CharSequence format(CalendarDay day) {
        return a.format(day.getDate());
    }
}
