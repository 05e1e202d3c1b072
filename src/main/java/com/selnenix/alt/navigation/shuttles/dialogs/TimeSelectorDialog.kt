/*
 * Lets the user pick a date and time and hands the result to whichever of the two fragments was
 * supplied. Construction logs an analytics event, inflates the layout, wires the click handlers,
 * seeds the 24-hour picker from dateTime, sets the date label, and then shows the dialog. Tapping
 * the date area hides this dialog and opens DateSelectorDialog, which is given this instance;
 * setNewDate and showDialog are the public ways to change the date and redisplay. Set merges the
 * picker's hour and minute into dateTime's day before passing it on; Reset moves dateTime to the
 * current moment.
 */
package com.selnenix.alt.navigation.shuttles.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.navigation.shuttles.fragments.ChooseStationFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * dateTime must be non-null at construction, because timePickerConfig dereferences it with !!,
 * while setDate only skips its work on null.
 */
class TimeSelectorDialog(
    internal val activity: NavigationActivity,
    internal val context: Context,
    internal var dateTime: Date?,
    private val shuttlesFragment: ShuttlesFragment?,
    private val chooseStationFragment: ChooseStationFragment?
){

    private var dialogBuilder    : AlertDialog.Builder? = AlertDialog.Builder(context, R.style.DialogStyle)
    private var dialog           : AlertDialog? = null

    private var cancelButton     : RelativeLayout? = null
    private var setButton        : TextView? = null
    private var datePicker       : RelativeLayout? = null

    private var tvDate           : TextView? = null
    private var resetDate        : TextView? = null

    private var timePicker       : TimePicker? = null

    init {

        activity?.analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_SELECT_TIME)

        val layoutInflater =  LayoutInflater.from(context)
        val dialogView     =  layoutInflater.inflate(R.layout.activity_time_selector, null)

        cancelButton  = dialogView.findViewById(R.id.cancel)
        setButton     = dialogView.findViewById(R.id.set_button)
        datePicker    = dialogView.findViewById(R.id.date_picker)

        tvDate        = dialogView.findViewById(R.id.tvDate)
        resetDate     = dialogView.findViewById(R.id.reset)

        timePicker    = dialogView.findViewById(R.id.time_picker_custom_time_picker)

        // Listeners, picker values and the date label are all set before the view is attached and
        // the dialog shown.
        initElement()
        timePickerConfig()
        setDate()

        dialogBuilder?.setView(dialogView)
        dialog = dialogBuilder?.create()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun hideDialog(){
        dialog?.hide()
    }

    fun showDialog() {
        dialog?.show()
    }


    private fun initElement() {
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.analyticsPortal?.trackEvent(AnalyticEvent.ARRIVAL_TIME_SELECTION_CANCEL)
                dialog?.dismiss()
            }
        })

        setButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.analyticsPortal?.trackEvent(AnalyticEvent.ARRIVAL_TIME_SELECTION_SET)
                setSelectedTimeDate()
            }
        })

        datePicker?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Click callbacks already run on the UI thread, so runOnUiThread runs this block
                // immediately.
                activity.runOnUiThread( object : Runnable {
                    override fun run() {
                        activity?.analyticsPortal?.trackEvent(AnalyticEvent.GENERAL_OPEN_CALENDAR)
                        // The dialog is hidden, not dismissed, so it keeps its state and can be
                        // shown again through showDialog.
                        hideDialog()
                        DateSelectorDialog(
                            activity,
                            context,
                            dateTime,
                            this@TimeSelectorDialog
                        )
                    }
                })
            }
        })

        resetDate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetToToday()
            }
        })
    }

    /**
     * Only the date label is refreshed; the picker is not re-seeded, so the hour and minute
     * already chosen are kept and merged in on Set.
     */
    fun setNewDate(date: Date?){
        dateTime = date
        setDate()
    }

    private fun setDate() {
        //today check
        if (dateTime != null) {
            val currentDate = SimpleDateFormat("yyyy.MM.dd")
            val currentDateString = currentDate.format(Calendar.getInstance(TimeZone.getDefault()).time)
            val chosenDateString = SimpleDateFormat("yyyy.MM.dd").format(dateTime!!)
            if (currentDateString == chosenDateString) {

                tvDate?.text = activity.resources?.getString(R.string.today)
            } else {
                tvDate?.text = DateTimeUtils().dateTimeFormatToShowTimeSelector(activity, dateTime)
            }
        }

    }

    private fun timePickerConfig() {
        timePicker?.setIs24HourView(true)
        // Date.hours and Date.minutes are read in the default time zone, the same zone as the
        // Calendar used on Set.
        timePicker?.currentHour = dateTime!!.hours
        timePicker?.currentMinute = dateTime!!.minutes
        // The picker's values are read only when Set is pressed.
        timePicker?.setOnTimeChangedListener { view: TimePicker, hour: Int, minute: Int ->

        }
    }

    private fun resetToToday() {
        activity?.analyticsPortal?.trackEvent(AnalyticEvent.ARRIVAL_TIME_SELECTION_RESET)
        // Reset replaces both the date and the time, so the picker jumps to the current hour and
        // minute.
        dateTime = Calendar.getInstance(TimeZone.getDefault()).time
        timePickerConfig()
        setDate()
    }

    private fun setSelectedTimeDate() {

        activity?.analyticsPortal?.trackEvent(AnalyticEvent.ARRIVAL_TIME_SELECTION_TIME)

        // Example: if dateTime is 08:15 on some day and the picker shows 17:40, the result is
        // 17:40 on that same day; seconds and milliseconds are carried over from dateTime.
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = dateTime
        calendar.set(Calendar.HOUR_OF_DAY, timePicker?.currentHour!!)
        calendar.set(Calendar.MINUTE, timePicker?.currentMinute!!)

        // Each non-null fragment gets the same value; if both are null, the result is dropped and
        // the dialog simply closes.
        shuttlesFragment?.saveChangedDateTime(calendar.time)
        chooseStationFragment?.saveChangedDateTime(calendar.time)
        dialog?.dismiss()

    }
}
