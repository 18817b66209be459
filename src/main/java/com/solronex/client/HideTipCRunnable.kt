/*
 * Runnable setting the tipC TextView to GONE, which frees its layout space.
 */
package com.solronex.client

import android.view.View
import android.widget.TextView

class HideTipCRunnable(
    private val tipC: TextView
) : Runnable {
    override fun run() {
        tipC.visibility = View.GONE
    }
}
