package com.selnenix.alt.navigation.shuttles.gesture

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import com.selnenix.alt.R

import kotlin.math.abs
import kotlin.math.max

/**
 * Moves the ride details sheet between MIN, HALF and MAX by changing its height. An upward fling
 * or drag opens it one step, a downward one closes it one step; MAX and MIN are the ends.
 *
 * @property activity Activity that holds the sheet, used for its resources
 * @property bottomSheet The sheet whose height changes
 * @property back The back view at the top of the sheet, which stays visible at MIN
 */
class GestureListener(private val activity: Activity, private val bottomSheet: View, private val back: View) : GestureDetector.OnGestureListener {

    private var currentState = BottomSheetState.HALF

    /**
     * Set to true once a drag has moved the sheet, so the rest of the same gesture, its fling
     * included, cannot move it a second step.
     */
    private var handledInGesture = false

    /**
     * Only records the state. The caller sets the matching height itself, as initBottomSheet does
     * with dp_400 for HALF.
     */
    fun setState(state: BottomSheetState) {
        currentState = state
    }

    fun getState(): BottomSheetState = currentState

    /**
     * Returning true here is what lets the detector see the rest of the gesture, because the
     * sheet's touch listener returns the detector's answer.
     */
    override fun onDown(e: MotionEvent): Boolean {
        handledInGesture = false
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * A drag moves the sheet one step once the finger has gone further than the touch slop
     * vertically, and more vertically than sideways. Screen y grows downward, so a finger moving up
     * gives a positive distance and opens the sheet.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (handledInGesture || e1 == null)
            return true
        val dy = e1.y - e2.y
        val dx = e2.x - e1.x
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        if (abs(dy) > slop && abs(dy) > abs(dx)) {
            handledInGesture = true
            step(dy > 0)
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * A mostly vertical fling moves the sheet one step: a negative velocity is upward and opens
     * it, a positive one closes it.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (handledInGesture)
            return true
        if (velocityY != 0f && abs(velocityY) > abs(velocityX)) {
            handledInGesture = true
            step(velocityY < 0)
        }
        return true
    }

    private fun step(open: Boolean) {
        val next = when (currentState) {
            BottomSheetState.MIN -> if (open) BottomSheetState.HALF else BottomSheetState.MIN
            BottomSheetState.HALF -> if (open) BottomSheetState.MAX else BottomSheetState.MIN
            BottomSheetState.MAX -> if (open) BottomSheetState.MAX else BottomSheetState.HALF
        }
        if (next != currentState)
            moveTo(next)
    }

    private fun moveTo(state: BottomSheetState) {
        currentState = state
        val params = bottomSheet.layoutParams ?: return
        params.height = heightOf(state)
        bottomSheet.layoutParams = params
        back.visibility = View.VISIBLE
    }

    /**
     * HALF is dp_400, as initBottomSheet sets it. MAX is the parent's height, or MATCH_PARENT while
     * the parent has not been laid out. MIN is dp_220, or more when the back view reaches lower
     * than that inside the sheet.
     */
    private fun heightOf(state: BottomSheetState): Int {
        return when (state) {
            BottomSheetState.HALF -> activity.resources.getDimension(R.dimen.dp_400).toInt()
            BottomSheetState.MAX -> {
                val parentHeight = (bottomSheet.parent as? View)?.height ?: 0
                if (parentHeight > 0) parentHeight else ViewGroup.LayoutParams.MATCH_PARENT
            }
            BottomSheetState.MIN -> max(activity.resources.getDimension(R.dimen.dp_220).toInt(), backBottomInSheet())
        }
    }

    /**
     * The back view's bottom edge measured from the sheet's top, or 0 when it is not inside the
     * sheet or not laid out yet.
     */
    private fun backBottomInSheet(): Int {
        var bottom = back.bottom
        var parent = back.parent
        while (parent is View && parent !== bottomSheet) {
            bottom += parent.top
            parent = parent.parent
        }
        return if (parent === bottomSheet) bottom else 0
    }
}
