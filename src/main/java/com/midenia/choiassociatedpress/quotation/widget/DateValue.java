/*
 * Holds a year, month and day as public ints and turns them into year-month-day text with a dash
 * or dot separator, padding month and day to two digits.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import java.io.Serializable;

public class DateValue implements Serializable {
    public int year;
    public int month;
    public int day;

    /**
     * Only setDate sets this to true, so the three-argument constructor leaves it false even
     * though it fills the same fields.
     */
    public boolean dateSet = false;

    public DateValue() {

    }

    public DateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

    }

    public DateValue setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dateSet = true;

        return this;
    }

    @Override
    public String toString() {
        String mon = "" + month;
        String day = "" + this.day;
        // Values below 10 get a leading zero, so month 3 and day 7 end the text in -03-07; the
        // year is never padded.
        if (month < 10) {
            mon = "0" + month;
        }
        if (this.day < 10) {
            day = "0" + this.day;
        }
        return year + "-" + mon + "-" + day;
    }

    public String toDotString() {
        String mon = "" + month;
        String day = "" + this.day;
        if (month < 10) {
            mon = "0" + month;
        }
        if (this.day < 10) {
            day = "0" + this.day;
        }
        return year + "." + mon + "." + day;
    }
}
