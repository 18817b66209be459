package com.solronex.client

import android.view.View
import android.widget.TextView

/**
 * Runnable making the tipC TextView VISIBLE, the reverse of HideTipCRunnable.
 */
class ShowTipCRunnable(
    private val tipC: TextView
) : Runnable {
    override fun run() {
        tipC.visibility = View.VISIBLE
    }
}
