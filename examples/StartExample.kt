/*
 * Launches MainActivity under Robolectric and advances the paused main looper 15 seconds so every
 * delayed start-up step runs. It then prints the URL the WebView last loaded and walks the view
 * tree, printing whether each app-defined view is visible or hidden.
 */
package com.solronex.client

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: Robolectric plays the Android host. It launches MainActivity, lets the main looper
 * run through the 15-second start-up timeline, and prints what the screen then holds.
 * Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleFor moves the looper clock forward and runs each task that falls due within that
        // span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        println("The WebView loaded: " + shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        printViews(activity.findViewById<View>(android.R.id.content))
    }

    private fun printViews(view: View) {
        // Keeps only ids whose top byte is 0x7f, the app's own resources, so framework views and
        // views with no id are skipped.
        if (view.id > 0 && view.id ushr 24 == 0x7f) {
            val name = view.resources.getResourceEntryName(view.id)
            println(name + ": " + if (view.isShown) "visible" else "hidden")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
