package com.example.shiftuilib.calendar.listeners;

import androidx.annotation.NonNull;

import com.example.shiftuilib.calendar.EventDay;

/**
 * Told when an enabled day of the {@link com.example.shiftuilib.calendar.CalendarView} is tapped.
 */
public interface OnDayClickListener {
    void onDayClick(@NonNull EventDay eventDay);
}
