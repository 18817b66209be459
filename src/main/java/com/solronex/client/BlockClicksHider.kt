/*
 * Removes the click-blocking frame from layout by setting it GONE when run.
 */
package com.solronex.client

import android.view.View
import android.widget.FrameLayout

class BlockClicksHider(private val blockClicks: FrameLayout) : Runnable {
    override fun run() {
        blockClicks.visibility = View.GONE
    }
}
