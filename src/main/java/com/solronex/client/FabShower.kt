/*
 * Makes the given floating action button visible when run, without changing its alpha.
 */
package com.solronex.client

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabShower(private val myFab: FloatingActionButton) : Runnable {
    override fun run() {
        myFab.visibility = View.VISIBLE
    }
}
