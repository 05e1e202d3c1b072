/*
 * Checks how the arrival time is chosen in a time dialog and a date dialog opened from it, and how
 * the choice reaches the activity's chooseDateTime, the date and time labels, the "where to"
 * screen and the ride list. Each test opens a RideScreen through RideHost and keeps it in screen,
 * so close shuts it after the test even when an assertion fails. Native graphics mode gives text
 * and views real measured sizes, which inside needs to tell whether a dialog cuts them off. The
 * helpers click a view, idle the screen, take the latest dialog and read its picker and labels.
 */
package com.selnenix.alt.shuttles

import android.app.Dialog
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.navigation.fragment.NavHostFragment
import com.example.shiftuilib.calendar.CalendarView
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.shuttles.fragments.ChooseStationFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The arrival time, chosen in TimeSelectorDialog and DateSelectorDialog (text measured as drawn). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArrivalTimeTest {
    private var screen: RideScreen? = null

    @After
    fun close() {
        // Null when a test failed before its screen opened.
        screen?.close()
    }

    private fun open(s: RideScreen, whenButton: View): Dialog {
        whenButton.performClick()
        s.idle()
        // The dialog the click just showed is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog()
    }

    private fun picker(d: Dialog) = d.findViewById<TimePicker>(R.id.time_picker_custom_time_picker)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE

    /** Laid out with a size and inside its dialog's window: a dialog too narrow cuts it off. */
    private fun inside(d: Dialog, v: View): Boolean {
        // The view's position in the window plus its size must fit within the decor view; a zero
        // width or height also fails.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val window = d.window!!.decorView
        return v.width > 0 && v.height > 0 && at[0] >= 0 && at[1] >= 0 &&
            at[0] + v.width <= window.width && at[1] + v.height <= window.height
    }

    /**
     * Formats the RideHost.day value for the given day offset the way the labels show it, day then
     * month.
     */
    private fun dayMonth(days: Int) = SimpleDateFormat("dd/MM", Locale.ROOT).format(RideHost.day(days, 0, 0))

    @Test
    fun timeAndDateDialogsSetTheArrivalTimeShowItAndReloadTheRides() {
        val s = RideHost.open().also { screen = it }
        val time = open(s, s.view(R.id.rl_when))
        picker(time).hour = 9
        picker(time).minute = 0
        // The framework's own minute field inside the TimePicker, found by its android id; this
        // field and Cancel are the widgets a narrow dialog would clip.
        val minutes = picker(time).findViewById<View>(Resources.getSystem().getIdentifier("minute", "id", "android"))
        assertTrue(inside(time, minutes) && inside(time, time.findViewById(R.id.cancel)))
        time.findViewById<View>(R.id.date_picker).performClick()
        s.idle()
        val date = ShadowDialog.getLatestDialog()
        assertFalse(time.isShowing)
        val calendar = date.findViewById<CalendarView>(R.id.calendarView_custom_view)
        val page = calendar.currentPageDate.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Every day of the shown month must be laid out inside the date dialog.
        assertTrue((1..page).all { inside(date, calendar.getDayView(it)!!) })
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // When tomorrow falls in the next month, as it does on a month's last day, the calendar is
        // paged forward first.
        if (calendar.currentPageDate.get(Calendar.MONTH) != tomorrow.get(Calendar.MONTH)) calendar.forwardButton.performClick()
        calendar.getDayView(tomorrow.get(Calendar.DAY_OF_MONTH))!!.performClick()
        s.idle()
        // the day tap returns to the time dialog with that date
        assertFalse(date.isShowing)
        assertTrue(time.isShowing)
        // The time dialog labels the picked date with weekday, day, month and two-digit year.
        assertEquals(SimpleDateFormat("EEE, dd/MM/yy", Locale.ENGLISH).format(tomorrow.time), text(time.window!!.decorView, R.id.tvDate))
        time.findViewById<View>(R.id.set_button).performClick()
        s.idle()
        assertFalse(time.isShowing)
        // Set stores 09:00 on the picked day, and once a time is chosen the tv_now label is
        // hidden.
        assertEquals(RideHost.day(1, 9, 0), s.activity.chooseDateTime)
        assertEquals(listOf(dayMonth(1), "09:00"), listOf(text(s.root, R.id.tv_date), text(s.root, R.id.tv_time)))
        assertFalse(shown(s.root, R.id.tv_now))

        // rides for that time; a later time reloads them
        s.pickStation("University")
        assertEquals("Leaves at 10:06 from Central Station", s.card(0)[0])
        val again = open(s, s.view(R.id.rl_when))
        assertEquals(listOf(9, 0), listOf(picker(again).hour, picker(again).minute))
        picker(again).hour = 13
        // Setting a time reloads the rides with a new adapter, so waiting for a different adapter
        // instance detects the reload.
        val before = s.shuttles.adapter
        again.findViewById<View>(R.id.set_button).performClick()
        Host.waitUntil("the rides reloaded") { s.shuttles.adapter !== before }
        s.idle()
        assertEquals("13:00", text(s.root, R.id.tv_time))
        // The first card's departure moves from 10:06 to 14:06, the same four hours the chosen
        // time moved.
        assertEquals("Leaves at 14:06 from Central Station", s.card(0)[0])
    }

    @Test
    fun theWhereToScreenShowsAndSetsTheSameArrivalTime() {
        val s = RideHost.open().also { screen = it }
        // Set directly on the activity, so the where-to screen must read this shared value when it
        // opens.
        s.activity.chooseDateTime = RideHost.day(2, 9, 0)
        s.view<View>(R.id.rl_where_to).performClick()
        s.idle()
        // The nav host's primary navigation fragment is the destination being shown, here the
        // where-to screen.
        val host = s.activity.supportFragmentManager.findFragmentById(R.id.navigation_controller) as NavHostFragment
        val where = (host.childFragmentManager.primaryNavigationFragment as ChooseStationFragment).requireView()
        assertEquals(listOf(dayMonth(2), "09:00"), listOf(text(where, R.id.tv_date), text(where, R.id.tv_time)))
        assertFalse(shown(where, R.id.tv_now))

        val time = open(s, where.findViewById(R.id.rl_when))
        picker(time).minute = 45
        time.findViewById<View>(R.id.set_button).performClick()
        s.idle()
        // The minute changed on the where-to screen is stored in the same activity field.
        assertEquals(RideHost.day(2, 9, 45), s.activity.chooseDateTime)
        assertEquals("09:45", text(where, R.id.tv_time))
        where.findViewById<View>(R.id.iv_back).performClick()
        s.idle()
        // Back on the ride screen, its labels show the time that was set on the other screen.
        assertEquals(listOf(dayMonth(2), "09:45"), listOf(text(s.root, R.id.tv_date), text(s.root, R.id.tv_time)))
    }

    @Test
    fun resetReturnsToNowAndCancelKeepsTheTimeUnchosen() {
        val s = RideHost.open().also { screen = it }
        val time = open(s, s.view(R.id.rl_when))
        val today = s.activity.getString(R.string.today)
        // A freshly opened dialog labels the date as today.
        assertEquals(today, text(time.window!!.decorView, R.id.tvDate))
        // Three hours ahead wraps past midnight: at 22:00 the hour becomes 1.
        picker(time).hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24
        time.findViewById<View>(R.id.date_picker).performClick()
        s.idle()
        val calendar = ShadowDialog.getLatestDialog().findViewById<CalendarView>(R.id.calendarView_custom_view)
        // Day 1 of next month always lies after today, so the label must change from today.
        calendar.forwardButton.performClick()
        calendar.getDayView(1)!!.performClick()
        s.idle()
        assertTrue(text(time.window!!.decorView, R.id.tvDate) != today)

        // Snapshots taken on both sides of the reset cover a minute that turns during the click,
        // so either hour and minute pair is accepted.
        val before = Calendar.getInstance()
        time.findViewById<View>(R.id.reset).performClick()
        val after = Calendar.getInstance()
        assertEquals(today, text(time.window!!.decorView, R.id.tvDate))
        val hm = { c: Calendar -> listOf(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)) }
        assertTrue(listOf(hm(before), hm(after)).contains(listOf(picker(time).hour, picker(time).minute)))

        time.findViewById<View>(R.id.cancel).performClick()
        s.idle()
        assertFalse(time.isShowing)
        // nothing was chosen: the time is still "now"
        assertTrue(Math.abs(s.activity.chooseDateTime!!.time - System.currentTimeMillis()) < 60_000)
        assertTrue(shown(s.root, R.id.tv_now))
    }

    @Test
    fun theCalendarDisablesPastDaysOnEveryPageAndIgnoresTheirTaps() {
        val s = RideHost.open().also { screen = it }
        val time = open(s, s.view(R.id.rl_when))
        time.findViewById<View>(R.id.date_picker).performClick()
        s.idle()
        val date = ShadowDialog.getLatestDialog()
        val calendar = date.findViewById<CalendarView>(R.id.calendarView_custom_view)
        val now = Calendar.getInstance()
        // The enabled flag of each day on the calendar's current page, starting with day 1.
        val days = { (1..calendar.currentPageDate.getActualMaximum(Calendar.DAY_OF_MONTH)).map { calendar.getDayView(it)!!.isEnabled } }
        // Today and later days are expected to be enabled; on the 10th of a month, days 1 to 9 are
        // off.
        val thisMonth = (1..now.getActualMaximum(Calendar.DAY_OF_MONTH)).map { it >= now.get(Calendar.DAY_OF_MONTH) }
        assertEquals(thisMonth, days())

        // Every day of last month is past and must be disabled.
        calendar.previousButton.performClick()
        assertTrue(days().none { it })
        // A tap on a disabled day does nothing, so the date dialog stays open and the time dialog
        // stays hidden.
        calendar.getDayView(1)!!.performClick()
        s.idle()
        assertTrue(date.isShowing)
        assertFalse(time.isShowing)

        // Two pages forward is next month, which lies wholly in the future; one page back returns
        // to this month with the same flags.
        calendar.forwardButton.performClick()
        calendar.forwardButton.performClick()
        assertTrue(days().all { it })
        calendar.previousButton.performClick()
        assertEquals(thisMonth, days())

        // cancel returns to the time dialog, its date unchanged
        date.findViewById<View>(R.id.cancel).performClick()
        s.idle()
        assertFalse(date.isShowing)
        assertTrue(time.isShowing)
        assertEquals(s.activity.getString(R.string.today), text(time.window!!.decorView, R.id.tvDate))
    }
}
