package com.solronex.client

import android.view.View
import android.widget.TextView

/**
 * Runnable that makes the Android 5 warning TextView VISIBLE, undoing HideAndroid5WarningRunnable.
 */
class ShowAndroid5WarningRunnable(private val android5warning: TextView) : Runnable {
    override fun run() {
        android5warning.visibility = View.VISIBLE
    }
}
