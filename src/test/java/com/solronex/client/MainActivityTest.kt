package com.solronex.client

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun webViewOf(activity: MainActivity): WebView = activity.findViewById(R.id.webview)

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun preferences() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("my_preference", Context.MODE_PRIVATE)

    /** The CSS rule that the last injected script carries in base64. */
    private fun injectedCss(webView: WebView): String {
        val script = shadowOf(webView).lastEvaluatedJavascript
        val encoded = Regex("const css = \"([A-Za-z0-9+/=]*)\"").find(script)!!.groupValues[1]
        return String(Base64.getDecoder().decode(encoded))
    }

    @Test
    fun opensTheGameFullScreenAndRunsTheStartUpTimeline() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val webView = webViewOf(activity)
        assertEquals("https://solronex.io", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertTrue(webView.settings.userAgentString.contains("iPhone"))
        assertFalse(webView.settings.supportZoom())
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.layerType)
        assertEquals(WebSettings.LOAD_DEFAULT, webView.settings.cacheMode)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        assertTrue(shadowOf(webView).wasOnResumeCalled())

        val splash = activity.findViewById<View>(R.id.splash)
        val blockClicks = activity.findViewById<View>(R.id.blockclicks)
        val fab = activity.findViewById<FloatingActionButton>(R.id.myFAB)
        val tips = listOf(R.id.textViewA, R.id.textViewB, R.id.textViewC, R.id.textViewAndroid5)
            .map { activity.findViewById<View>(it) }
        assertEquals(View.INVISIBLE, webView.visibility)
        assertTrue(splash.isShown && blockClicks.isShown && tips.all { it.isShown })
        advance(4000)
        assertEquals(View.VISIBLE, webView.visibility)
        assertTrue(splash.isShown)
        advance(5700) // 9.7 s
        assertTrue(tips.all { it.visibility == View.GONE })
        assertEquals(View.GONE, splash.visibility)
        assertEquals(View.VISIBLE, fab.visibility)
        assertEquals(View.VISIBLE, blockClicks.visibility)
        advance(300)
        assertEquals(View.GONE, blockClicks.visibility)
        advance(5000)
        assertEquals(View.GONE, fab.visibility)

        // The page history survives the activity being recreated.
        shadowOf(webView).pushEntryToHistory("https://solronex.io/")
        shadowOf(webView).pushEntryToHistory("https://solronex.io/#lobby")
        val state = Bundle()
        controller.saveInstanceState(state)
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        assertTrue(webViewOf(restored).canGoBack())
    }

    @Test
    fun aSliderChangeInjectsItsRuleAndSavesItAndTheSavedRulesComeBack() {
        val activity = launch()
        val webView = webViewOf(activity)
        activity.findViewById<Slider>(R.id.aim_x_slider).value = 50f
        assertEquals("#mobileScope{left: 50.0%!important}", injectedCss(webView))
        assertEquals(50f, preferences().getFloat("my_seekBar1", 0f))
        activity.findViewById<Slider>(R.id.kswap_scale_slider).value = 55f
        assertEquals("#mobileKSwap{width:55.0px; height:55.0px}", injectedCss(webView))
        assertEquals(55f, preferences().getFloat("my_seekBar37", 0f))

        // The next start puts the saved values into the sliders and, on a history update, into the page.
        val next = launch()
        assertEquals(50f, next.findViewById<Slider>(R.id.aim_x_slider).value)
        assertEquals(16.6f, next.findViewById<Slider>(R.id.joystick_scale_slider).value)
        val nextWebView = webViewOf(next)
        shadowOf(nextWebView).webViewClient.doUpdateVisitedHistory(nextWebView, "https://solronex.io/", false)
        assertEquals("#mobileKSwap{width:55.0px; height:55.0px}", injectedCss(nextWebView))
    }

    @Test
    fun theGamesRequestsForPreInstalledFilesAreAnsweredFromTheAssets() {
        val activity = launch()
        val webView = webViewOf(activity)
        val client = shadowOf(webView).webViewClient
        val expected = mapOf(
            "https://solronex.io/css/main_custom.css?v=2" to ("text/css" to "css/main_custom.css"),
            "https://solronex.io/font2.ttf" to ("font/ttf" to "font2.ttf"),
            "https://solronex.io/img/kr-hover.png" to ("image/png" to "img/kr-hover.png"),
            "https://solronex.io/img/menu-icons/social.png" to ("image/png" to "img/social.png"),
            "https://solronex.io/libs/Tween.min.js" to ("text/javascript" to "scripts/Tween.min.js"),
        )
        for ((url, asset) in expected) {
            val response = client.shouldInterceptRequest(webView, url)!!
            assertEquals(url, asset.first, response.mimeType)
            assertArrayEquals(url, activity.assets.open(asset.second).readBytes(), response.data.readBytes())
        }
        assertNull(client.shouldInterceptRequest(webView, "https://solronex.io/img/other.png"))
    }

    private fun touch(listener: View.OnTouchListener, view: View, action: Int, x: Float, y: Float) =
        listener.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun theFloatingButtonIsDraggedWithinTheScreenAndATapTogglesThePanel() {
        val activity = launch()
        val fab = activity.findViewById<FloatingActionButton>(R.id.myFAB)
        val panel = activity.findViewById<ScrollView>(R.id.controlsui)
        val listener = shadowOf(fab).onTouchListener
        advance(9700)
        val startX = fab.x
        val startY = fab.y

        touch(listener, fab, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(listener, fab, MotionEvent.ACTION_MOVE, 80f, 150f)
        assertEquals(startX - 20, fab.x)
        assertEquals(startY + 50, fab.y)
        touch(listener, fab, MotionEvent.ACTION_MOVE, 80f, 5000f)
        assertEquals(activity.resources.displayMetrics.heightPixels - 97f, fab.y)
        touch(listener, fab, MotionEvent.ACTION_UP, 80f, 5000f)
        assertEquals(View.GONE, panel.visibility)

        touch(listener, fab, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(listener, fab, MotionEvent.ACTION_UP, 55f, 55f)
        assertEquals(View.VISIBLE, panel.visibility)
        fab.alpha = 0.5f
        touch(listener, fab, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(listener, fab, MotionEvent.ACTION_UP, 50f, 50f)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(1f, fab.alpha)
        advance(4000)
        assertEquals(0.2f, fab.alpha)
    }
}
