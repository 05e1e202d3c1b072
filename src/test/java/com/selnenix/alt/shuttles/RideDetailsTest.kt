/*
 * Checks the ride details sheet on a real shuttles screen and the GestureListener that sizes it.
 * The screen tests open through RideHost.rides, which signs in, sets tomorrow's arrival hour and
 * picks University, and then tap the first ride card's Details. The sheet has three heights: MIN
 * is dp_220, HALF is dp_400 and MAX is the parent's height. Both the drag test and the direct
 * GestureListener test check that each gesture moves exactly one step between them. The RideScreen
 * kept in screen is closed after each test so its activity is destroyed.
 */
package com.selnenix.alt.shuttles

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.selnenix.alt.R
import com.selnenix.alt.navigation.shuttles.gesture.BottomSheetState
import com.selnenix.alt.navigation.shuttles.gesture.BottomSheetState.HALF
import com.selnenix.alt.navigation.shuttles.gesture.BottomSheetState.MAX
import com.selnenix.alt.navigation.shuttles.gesture.BottomSheetState.MIN
import com.selnenix.alt.navigation.shuttles.gesture.GestureListener
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ride details sheet, its back and its drag gestures; the GestureListener's steps. */
@RunWith(RobolectricTestRunner::class)
class RideDetailsTest {
    /**
     * Set by each screen test so that close can end that activity even if an assertion fails
     * midway; it stays null in the GestureListener test.
     */
    private var screen: RideScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    private fun text(s: RideScreen, id: Int) = s.view<TextView>(id).text.toString()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private fun shown(s: RideScreen, id: Int) = s.view<View>(id).visibility == View.VISIBLE

    /** One finger drag on the view from y to y, in steps, as a touch screen sends it. */
    private fun drag(view: View, fromY: Float, toY: Float) {
        // Every event shares down time t, so the view sees a single gesture: moves arrive 10 ms
        // apart and the up comes at 60 ms.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        // Five moves, each a fifth of the way; from 300 to 100 they are at 260, 220, 180, 140 and
        // 100.
        for (i in 1..5) view.dispatchTouchEvent(
            MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100f, toY, 0))
    }

    @Test
    fun detailsOpensTheSheetForTheRideAndBackClosesIt() {
        // the device an hour's walk (59 minutes) north of Tech Park, where line 1 starts
        val s = RideHost.rides("University", 9, lat = 46.1160, lng = 14.5230).also { screen = it }
        val ride = s.activity.getRides()!![0]
        val park = s.activity.getBusStation()!!.first { it.name == "Tech Park" }
        // The Directions answer gives seconds; integer division by 60 rounds down to whole
        // minutes.
        val walk = RideHost.walk(park.latitude, park.longitude, 46.1160, 14.5230).second / 60
        assertEquals(59, walk)
        assertEquals(listOf("Leaves at 10:00 from Tech Park", "59 min"), s.card(0).take(2))
        // The bus leaves tomorrow at 10:00, so with a 59 minute walk leave falls at 09:01.
        val bus = Calendar.getInstance().apply { time = RideHost.day(1, 10, 0) }
        val leave = (bus.clone() as Calendar).apply { add(Calendar.MINUTE, -walk.toInt()) }
        // Read both before and after the click, because a minute boundary can pass during it; the
        // assertion on shuttle_arrive_time accepts either value.
        val inMinutes = { (bus.timeInMillis - System.currentTimeMillis()) / 60_000 }
        val early = inMinutes()
        s.cardView(0).findViewById<View>(R.id.details).performClick()
        s.idle()
        val late = inMinutes()

        assertTrue(shown(s, R.id.bottom_sheet))
        assertTrue(!shown(s, R.id.pager_container))
        // The label keeps its trailing space; the time itself is in leave_time.
        assertEquals("Leave at ", text(s, R.id.tv_leave))
        assertEquals(String.format("%02d:%02d", leave.get(Calendar.HOUR_OF_DAY), leave.get(Calendar.MINUTE)), text(s, R.id.leave_time))
        assertEquals("Tech Park", text(s, R.id.walking_to_station))
        assertEquals(RideHost.minutes(walk), text(s, R.id.walking_time))
        assertEquals(ride.routeName, text(s, R.id.shuttle))
        // The actual text is passed as the message so a failure shows what was displayed.
        assertTrue(text(s, R.id.shuttle_arrive_time), setOf(early, late).map { "Arrives in " + RideHost.minutes(it) }
            .contains(text(s, R.id.shuttle_arrive_time)))
        assertEquals("University", text(s, R.id.destination_name))

        // the sheet's back button, then the system back, close it; the ride stays chosen
        s.view<View>(R.id.back).performClick()
        s.idle()
        assertTrue(!shown(s, R.id.bottom_sheet) && shown(s, R.id.pager_container))
        s.cardView(0).findViewById<View>(R.id.details).performClick()
        s.idle()
        assertTrue(shown(s, R.id.bottom_sheet))
        s.activity.onBackPressed()
        s.idle()
        assertTrue(!shown(s, R.id.bottom_sheet) && shown(s, R.id.pager_container))
        // Closing the sheet leaves the chosen ride unchanged.
        assertEquals(ride, s.activity.chooseRide)
    }

    @Test
    fun dragsOnTheSheetStepItsHeight() {
        val s = RideHost.rides("University", 9).also { screen = it }
        s.cardView(0).findViewById<View>(R.id.details).performClick()
        s.idle()
        val sheet = s.view<View>(R.id.bottom_sheet)
        // dp_400 converted to pixels and truncated; the sheet opens at this HALF height.
        val half = s.activity.resources.getDimension(R.dimen.dp_400).toInt()
        assertEquals(half, sheet.layoutParams.height)
        // An upward drag steps HALF to MAX, which is the parent's full height.
        drag(sheet, 300f, 100f)
        s.idle()
        assertEquals((sheet.parent as View).height, sheet.layoutParams.height)
        // Each downward drag goes one step only: first MAX to HALF, then HALF to MIN.
        drag(sheet, 100f, 300f)
        s.idle()
        assertEquals(half, sheet.layoutParams.height)
        drag(sheet, 100f, 300f)
        s.idle()
        assertEquals(s.activity.resources.getDimension(R.dimen.dp_220).toInt(), sheet.layoutParams.height)
    }

    // ---- GestureListener ----

    private fun event(action: Int, y: Float, x: Float = 100f) = MotionEvent.obtain(0, 0, action, x, y, 0)

    /**
     * The fling starts and ends at y 500, so only the velocities decide the step; onDown comes
     * first, as it does in a real gesture.
     */
    private fun fling(g: GestureListener, vy: Float, vx: Float = 0f): BottomSheetState {
        g.onDown(event(MotionEvent.ACTION_DOWN, 500f))
        g.onFling(event(MotionEvent.ACTION_DOWN, 500f), event(MotionEvent.ACTION_UP, 500f), vx, vy)
        return g.getState()
    }

    @Test
    fun gestureListenerStepsOneStateAtATimeAndOncePerGesture() {
        // A plain Activity with a hand-built tree: the sheet sits in a parent, and a 10 px back
        // view sits inside the sheet.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val sheet = FrameLayout(activity)
        val back = View(activity)
        sheet.addView(back, FrameLayout.LayoutParams(MATCH_PARENT, 10))
        parent.addView(sheet, FrameLayout.LayoutParams(MATCH_PARENT, 100))
        activity.setContentView(parent)
        // Layout has to run so that the parent has a height; MAX is that height.
        shadowOf(Looper.getMainLooper()).idle()
        val px = { id: Int -> activity.resources.getDimension(id).toInt() }
        val g = GestureListener(activity, sheet, back)

        // a fling up opens one step, down closes one step; MAX and MIN are the ends
        val steps = listOf(-3000f to MAX, -3000f to MAX, 3000f to HALF, 3000f to MIN, 3000f to MIN, -3000f to HALF)
        val heights = mapOf(MAX to parent.height, HALF to px(R.dimen.dp_400), MIN to px(R.dimen.dp_220))
        // Without this check, a zero-height parent would let MAX match a broken layout.
        assertTrue(parent.height > 0)
        // Negative velocity is upward. Up twice stays at MAX, then down reaches HALF and MIN, a
        // further down stays at MIN, and up returns to HALF.
        for ((velocity, state) in steps) {
            assertEquals(state, fling(g, velocity))
            assertEquals(heights[state], sheet.layoutParams.height)
        }
        // a sideways fling does nothing
        assertEquals(HALF, fling(g, -1000f, 3000f))

        // a drag steps once past the touch slop, and the fling ending it does not step again
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        val down = event(MotionEvent.ACTION_DOWN, 500f)
        g.onDown(down)
        // The finger has moved slop minus 1 px, which is under the slop, so there is no step yet.
        g.onScroll(down, event(MotionEvent.ACTION_MOVE, 500f - slop + 1), 0f, 1f)
        assertEquals(HALF, g.getState())
        // At slop plus 1 px the drag steps once, up to MAX.
        g.onScroll(down, event(MotionEvent.ACTION_MOVE, 500f - slop - 1), 0f, 2f)
        assertEquals(MAX, g.getState())
        // Scrolling further in the same gesture does not step again, and the downward fling that
        // ends it leaves MAX.
        g.onScroll(down, event(MotionEvent.ACTION_MOVE, 100f), 0f, 200f)
        g.onFling(down, event(MotionEvent.ACTION_UP, 100f), 0f, 3000f)
        assertEquals(MAX, g.getState())

        // at MIN the back view stays inside the sheet
        back.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, px(R.dimen.dp_220) + 40)
        // Measure and layout are run by hand so that back.bottom reflects the new height before
        // the fling; otherwise it would still be 10.
        parent.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, parent.width, parent.height)
        g.setState(HALF)
        assertEquals(MIN, fling(g, 3000f))
        // At MIN the sheet takes back.bottom, here dp_220 plus 40, instead of dp_220.
        assertEquals(back.bottom, sheet.layoutParams.height)
    }
}
