/*
 * Runnable that hides the Android 5 warning TextView by setting it GONE.
 */
package com.solronex.client

import android.view.View
import android.widget.TextView

class HideAndroid5WarningRunnable(private val android5warning: TextView) : Runnable {
    override fun run() {
        android5warning.visibility = View.GONE
    }
}
