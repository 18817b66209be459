/*
 * Gesture callbacks that report only confirmed single taps and double-tap events as handled; down,
 * fling, scroll, single tap up and double tap all return false.
 */
package com.solronex.client

import android.view.GestureDetector
import android.view.MotionEvent

class GestureDetectorListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Fires only once the tap can no longer become a double tap.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Gets each event of a double tap, down, move and up.
     */
    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }
}
