/*
 * Hides the splash frame when run, and frees its layout space.
 */
package com.solronex.client

import android.view.View
import android.widget.FrameLayout

class SplashHider(private val splash: FrameLayout) : Runnable {
    override fun run() {
        splash.visibility = View.GONE
    }

}
