package com.solronex.client

import com.google.android.material.floatingactionbutton.FloatingActionButton

//Fades the fab out a little.
class FabHalfAlphaRunnable(private val myFab: FloatingActionButton) : Runnable {
    override fun run() {
        // Half opacity; FabDimRunnable later dims it further to 0.2.
        myFab.alpha = 0.5f
    }
}
