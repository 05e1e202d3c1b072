/*
 * Shows a calendar dialog as soon as the class is constructed and hands the day the user picks to
 * the given TimeSelectorDialog. The time selector is hidden while this dialog is open. Any
 * dismissal, whether by a day click or the cancel button, runs the dismiss listener, which shows
 * the time selector again. The calendar opens on dateTime, or on the current moment when that is
 * null. Past days are disabled for the shown month and its two neighbouring months, and the set is
 * recomputed each time the page is flipped back or forward.
 */
package com.selnenix.alt.navigation.shuttles.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.example.shiftuilib.calendar.CalendarView
import com.example.shiftuilib.calendar.EventDay
import com.example.shiftuilib.calendar.listeners.OnCalendarPageChangeListener
import com.example.shiftuilib.calendar.listeners.OnDayClickListener
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * This class is responsible for creating dialog, which allows user to select date. This is only allowed in Time of arrival selection
 *
 * @property activity Activity where `this` is used
 * @property context Context in which `this` is used
 * @property dateTime Date and time of user selection
 * @property timeSelector TimeSelectorDialog, which display all possible time selection options
 */
class DateSelectorDialog (private var activity: NavigationActivity?, private var context: Context?, private var dateTime: Date?, private var timeSelector: TimeSelectorDialog) {
    private var dialogBuilder: AlertDialog.Builder? = null
    private var calendarView: CalendarView? = null
    private var cancelButton: TextView? = null
    /**
     * Shared by init, the day click and the cancel button; dismissing it is what brings back the
     * time selector.
     */
    private var dialog : AlertDialog? = null

    /**
     * The dialog is created and shown before dateTime is defaulted and the calendar is configured,
     * so initCalendar works on a view that is already on screen.
     */
    init {
        dialogBuilder = AlertDialog.Builder(context, R.style.DialogStyle)
        val inflater = LayoutInflater.from(context)
        val dateSelectorDialog = inflater.inflate(R.layout.activity_date_selector, null)
        initializeElements(dateSelectorDialog)
        dialogBuilder?.setView(dateSelectorDialog)
        dialog = dialogBuilder?.create()
        // Touching outside does not close the dialog; a day click, the cancel button or the system
        // back action does.
        dialog?.setCanceledOnTouchOutside(false)
        // Set on the dialog itself, so closing by cancel as well as by dismiss shows the time
        // selector again.
        dialog?.setOnDismissListener {
            timeSelector.showDialog()
        }
        dialog?.show()
        // Falls back to now, because initCalendar sets the date, the day click and the disabled
        // days only inside a non-null let.
        if(dateTime == null)
            dateTime = Calendar.getInstance(TimeZone.getDefault()).time
        // Hidden once this dialog is showing; the dismiss listener restores it.
        timeSelector.hideDialog()
            initCalendar()
    }

    /**
     * Initialize all custom views
     *
     * @param dateSelectorDialog
     */
    private fun initializeElements(dateSelectorDialog: View){
        calendarView = dateSelectorDialog.findViewById(R.id.calendarView_custom_view)
        cancelButton = dateSelectorDialog.findViewById(R.id.cancel)
    }

    /**
     * Initialize calendar view
     */
    private fun initCalendar(){
        // The cancel button below is wired whether or not this block runs.
        dateTime?.let {
            val currentDate = Calendar.getInstance(TimeZone.getDefault())
            currentDate.time = it
            calendarView?.setDate(currentDate)
            calendarView?.setOnDayClickListener(object : OnDayClickListener {
                override fun onDayClick(eventDay: EventDay) {

                    activity?.let {
                        it.analyticsPortal?.trackEvent(AnalyticEvent.ARRIVAL_TIME_SELECTION_DATE)
                    }

                    // The picked day goes to the time selector before dismiss; the dismiss then
                    // shows that selector again.
                    timeSelector.setNewDate(eventDay.calendar.time)
                    dialog?.dismiss()
                }
            })

            disablePastDays()
        }
        cancelButton?.setOnClickListener{
            dialog?.dismiss()
        }
    }

    /**
     * Make sure that past days will not be shown on calendar
     */
    private fun disablePastDays(){
        // With no page date yet, today's month and year are used.
        if(calendarView?.getCurrentPageDate() == null) {
            calendarView?.setDisabledDays(disableDays(Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MONTH), Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR)))
        }else {
            val tempMonth = calendarView?.getCurrentPageDate()?.get(Calendar.MONTH)
            val tempYear = calendarView?.getCurrentPageDate()?.get(Calendar.YEAR)
            calendarView?.setDisabledDays(disableDays(tempMonth, tempYear))
        }
        // Both flip directions recompute from the new page's month and year, so the disabled set
        // follows the page on screen.
        calendarView?.setOnPreviousPageChangeListener(object : OnCalendarPageChangeListener {
            override fun onChange() {
                calendarView?.let {
                    val tempMonth = calendarView?.getCurrentPageDate()?.get(Calendar.MONTH)
                    val tempYear = calendarView?.getCurrentPageDate()?.get(Calendar.YEAR)
                    it.setDisabledDays(disableDays(tempMonth, tempYear))
                }
            }
        })
        calendarView?.setOnForwardPageChangeListener(object : OnCalendarPageChangeListener {
            override fun onChange() {
                calendarView?.let {
                    val tempMonth = calendarView?.getCurrentPageDate()?.get(Calendar.MONTH)
                    val tempYear = calendarView?.getCurrentPageDate()?.get(Calendar.YEAR)
                    it.setDisabledDays(disableDays(tempMonth, tempYear))
                }
            }
        })
    }

    /**
     * Builds the Calendar list of days to disable around month and year, where month is 0-based as
     * in Calendar.MONTH. For the current month it lists days 1 to yesterday; any other month goes
     * to disableDaysForOtherMonth. The previous and next months are then added through the same
     * helper, wrapping the year.
     */
    private fun disableDays(month: Int?, year: Int?) : MutableList<Calendar> {
        val calendars = mutableListOf<Calendar>()
        val date = Calendar.getInstance(TimeZone.getDefault())
        var calendar: Calendar
        val today: Int
        if(month != null && month == date.get(Calendar.MONTH) && year!= null && year == date.get(Calendar.YEAR)){
            today = date.get(Calendar.DATE)
            // On day 1, the range 1 until 1 is empty, so nothing in the current month is disabled.
            for (i in 1 until today) {
                calendar = Calendar.getInstance(TimeZone.getDefault())
                // Only DATE is set, so each entry keeps the current month, year and time of day.
                calendar.set(Calendar.DATE, i)
                calendars.add(calendar)
            }
        }else{
            for(c in  disableDaysForOtherMonth(month, year))
                calendars.add(c)
        }

        if(month != null && year != null){
            // Example: month 0 of year Y adds month 11 of Y-1 here, and month 1 of Y on the next
            // loop.
            for( c in disableDaysForOtherMonth(if(month-1 < 0) 11 else month-1, if(month-1 < 0) {year-1} else year))
                calendars.add(c)
            for( c in disableDaysForOtherMonth(if(month+1 > 11) 0 else month+1, if(month+1 > 11) {year+1} else year))
                calendars.add(c)
        }

        return  calendars
    }

    /**
     * Returns every day of a month that lies in an earlier year, or earlier in the current year;
     * later months add nothing here. A null month or year gives an empty list.
     */
    private fun disableDaysForOtherMonth(month: Int?, year: Int?) : MutableList<Calendar>{
        val dates = mutableListOf<Calendar>()
        val date = Calendar.getInstance(TimeZone.getDefault())
        var calendar: Calendar
        val today: Int
        var end: Int
        if(year != null && month != null) {
            when{
                year < date.get(Calendar.YEAR) -> {
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    // getActualMaximum gives the length of the month in the set year, for example
                    // 29 for month 1 in a leap year.
                    end = date.getActualMaximum(Calendar.DAY_OF_MONTH)
                    for (i in 1..end) {
                        calendar = Calendar.getInstance(TimeZone.getDefault())
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, i)
                        dates.add(calendar)
                    }
                }
                year == date.get(Calendar.YEAR) && month < date.get(Calendar.MONTH) ->{
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    end = date.getActualMaximum(Calendar.DAY_OF_MONTH)
                    for (i in 1..end) {
                        calendar = Calendar.getInstance(TimeZone.getDefault())
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, i)
                        dates.add(calendar)
                    }
                }
            }
            // Adds days 1 up to yesterday when month and year equal those held in date at this
            // point.
            if(month == date.get(Calendar.MONTH) && year == date.get(Calendar.YEAR)){
                today = date.get(Calendar.DATE)
                for (i in 1 until today) {
                    calendar = Calendar.getInstance(TimeZone.getDefault())
                    calendar.set(Calendar.DAY_OF_MONTH, i)
                    dates.add(calendar)
                }
            }
        }
        return dates
    }
}
