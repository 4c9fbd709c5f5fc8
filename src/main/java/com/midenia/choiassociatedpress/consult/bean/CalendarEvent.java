package com.midenia.choiassociatedpress.consult.bean;

/**
 * A day of the time axis that holds events, as yyyyMMdd (the form the calendars mark).
 */
public class CalendarEvent {

    private final String date;

    public CalendarEvent(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
