package com.example.shiftuilib.calendar.listeners;

/**
 * Told after the {@link com.example.shiftuilib.calendar.CalendarView} has paged to another month.
 */
public interface OnCalendarPageChangeListener {
    void onChange();
}
