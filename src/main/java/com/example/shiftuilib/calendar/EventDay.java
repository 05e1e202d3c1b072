package com.example.shiftuilib.calendar;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * A day picked on the {@link CalendarView}.
 */
public class EventDay {

    private final Calendar calendar;

    public EventDay(@NonNull Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The picked day, at midnight in the calendar's time zone.
     */
    @NonNull
    public Calendar getCalendar() {
        return calendar;
    }
}
