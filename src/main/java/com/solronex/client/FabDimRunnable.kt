/*
 * Sets the listener's fab to 0.2 alpha; FabTouchListener posts this four seconds after release.
 */
package com.solronex.client

class FabDimRunnable(private val owner: FabTouchListener) : Runnable {
    override fun run() {
        owner.fab.alpha = 0.2f
    }
}
