package com.solronex.client

import android.view.View
import android.widget.TextView

/**
 * Runnable making the tipB TextView VISIBLE, the reverse of HideTipBRunnable.
 */
class ShowTipBRunnable(
    private val tipB: TextView
) : Runnable {
    override fun run() {
        tipB.visibility = View.VISIBLE
    }
}
