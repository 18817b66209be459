package com.solronex.client

import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Drags the fab around the screen, and treats a release with almost no movement as a tap that
 * toggles the scroll view.
 */
class FabTouchListener(private val activity: MainActivity, val scrollView: ScrollView, val fab: FloatingActionButton) : View.OnTouchListener {
    val screenHeight: Int
    val screenWidth: Int

    var x = 0f
    var y = 0f

    var dX = 0f
    var dY = 0f

    var startX = 0f
    var startY = 0f

    var lastAction = 0

    init {
        //Gathering screen data for keeping the fab within the top, right, bottom and left sides of the screen.
        screenWidth = with(activity) { displayMetrics() }.widthPixels
        screenHeight = with(activity) { displayMetrics() }.heightPixels
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                // Offset from finger to view, so the fab keeps its grab point: view x 100, rawX
                // 130 gives dX -30; finger at 200 puts it at 170.
                dX = v.x - event.rawX
                dY = v.y - event.rawY

                startX = event.rawX
                startY = event.rawY

                lastAction = MotionEvent.ACTION_DOWN
            }

            MotionEvent.ACTION_MOVE -> {
                v.y = event.rawY + dY
                v.x = event.rawX + dX

                lastAction = MotionEvent.ACTION_MOVE

                //Remember the new position so it can be clamped to the screen.
                x = event.rawX + dX
                y = event.rawY + dY

                //Clamp to the left side.
                if (x < 0) {
                    x = 0f
                    v.x = x
                }

                //Clamp to the top.
                if (y < 0) {
                    y = 0f
                    v.y = y
                }

                //Clamp to the right.
                if (x > screenWidth + 90) {
                    x = screenWidth.toFloat()
                    v.x = x
                }

                //Clamp to the bottom.
                if (y > screenHeight - 97) {
                    y = (screenHeight - 97).toFloat()
                    v.y = y
                }
            }

            MotionEvent.ACTION_UP -> {
                // Both axes must stay under 10 px for a tap; a 12 px drag on either axis skips the
                // toggle.
                if (Math.abs(startX - event.rawX) >= 10 || Math.abs(startY - event.rawY) >= 10) { //Must have some movement.
                    //Ignore the touch if the user moved the fab.
                } else {
                    if (scrollView.visibility == View.VISIBLE) {
                        scrollView.visibility = View.GONE
                    } else {
                        scrollView.visibility = View.VISIBLE
                    }
                }

                //Make the fab opaque when released. Then dim it again after four seconds.
                fab.alpha = 1f
                // Each release posts its own dim, so a pending dim from an earlier release can
                // still fire.
                fab.postDelayed(FabDimRunnable(this), 4000)
            }

            else -> return false
        }
        // Returning true for ACTION_DOWN is what lets this listener receive the following move and
        // up events.
        return true
    }
}
