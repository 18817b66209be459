/*
 * Runnable setting the tipB TextView to GONE, which frees its layout space.
 */
package com.solronex.client

import android.view.View
import android.widget.TextView

class HideTipBRunnable(
    private val tipB: TextView
) : Runnable {
    override fun run() {
        tipB.visibility = View.GONE
    }
}
