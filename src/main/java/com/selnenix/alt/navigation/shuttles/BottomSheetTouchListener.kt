/*
 * Hands every touch on a view to a GestureDetector and consumes the touch.
 */
package com.selnenix.alt.navigation.shuttles

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class BottomSheetTouchListener(val gesture: GestureDetector): View.OnTouchListener {


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        gesture.onTouchEvent(event)
        // Returning true regardless of the detector's result keeps the gesture stream coming to
        // this listener.
        return true
    }

}
