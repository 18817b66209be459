/*
 * Runnable setting the tipA TextView to GONE, which frees its layout space.
 */
package com.solronex.client

import android.view.View
import android.widget.TextView

class HideTipARunnable (private val tipA: TextView) : Runnable {
    override fun run() {
        tipA.visibility = View.GONE
    }
}
