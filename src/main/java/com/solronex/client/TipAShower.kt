/*
 * Makes the tipA text view visible when run.
 */
package com.solronex.client

import android.view.View
import android.widget.TextView

class TipAShower(private val tipA: TextView) : Runnable {
    override fun run() {
        tipA.visibility = View.VISIBLE
    }
}
