/*
 * Drives MainActivity through Robolectric: each test launches it, advances the paused main looper
 * to run delayed work, and inspects WebView, slider, dialog, toast and clipboard state through
 * shadows. The helpers at the top are shared by every test, and a test that needs a fresh activity
 * simply calls launch again. Values saved to the my_preference file persist across launches within
 * one test, and later assertions rely on that. Dialog tests take the most recently shown dialog,
 * so each click must come right before its dialog is read.
 */
package com.solronex.client

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity returned is
     * resumed and its first frame of work is queued.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun webViewOf(activity: MainActivity): WebView = activity.findViewById(R.id.webview)

    /**
     * Calls add up: advance(4000) followed by advance(5700) leaves the clock at 9.7 s from launch,
     * and any task due by then has run.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Reads the same private file the activity writes to; it is the application Robolectric
     * created for this test, so values saved by an earlier launch are visible here.
     */
    private fun preferences() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("my_preference", Context.MODE_PRIVATE)

    /** The CSS rule that the last injected script carries in base64. */
    private fun injectedCss(webView: WebView): String {
        // Only the most recent evaluateJavascript call is kept, so this must be read straight
        // after the change that injected the rule.
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The !! makes a script with no base64 css constant fail the test instead of returning a
        // wrong rule.
        val encoded = Regex("const css = \"([A-Za-z0-9+/=]*)\"").find(script)!!.groupValues[1]
        // Kotlin's String(ByteArray) decodes as UTF-8.
        return String(Base64.getDecoder().decode(encoded))
    }

    @Test
    fun opensTheGameFullScreenAndRunsTheStartUpTimeline() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val webView = webViewOf(activity)
        assertEquals("https://solronex.io", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // The activity is expected to present an iPhone user agent to the page.
        assertTrue(webView.settings.userAgentString.contains("iPhone"))
        assertFalse(webView.settings.supportZoom())
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.layerType)
        assertEquals(WebSettings.LOAD_DEFAULT, webView.settings.cacheMode)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        // Clearing the flags and then reporting focus proves that onWindowFocusChanged reapplies
        // full screen, not only onCreate.
        activity.window.decorView.systemUiVisibility = 0
        activity.onWindowFocusChanged(true)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        // The activity's resume must be forwarded to the WebView.
        assertTrue(shadowOf(webView).wasOnResumeCalled())

        val splash = activity.findViewById<View>(R.id.splash)
        val blockClicks = activity.findViewById<View>(R.id.blockclicks)
        val fab = activity.findViewById<FloatingActionButton>(R.id.myFAB)
        val tips = listOf(R.id.textViewA, R.id.textViewB, R.id.textViewC, R.id.textViewAndroid5)
            .map { activity.findViewById<View>(it) }
        // The page loads behind the splash; until 4 s the WebView stays invisible while the
        // splash, click blocker and tips cover it.
        assertEquals(View.INVISIBLE, webView.visibility)
        assertTrue(splash.isShown && blockClicks.isShown && tips.all { it.isShown })
        // At 4 s the WebView is shown, but the splash still sits on top of it.
        advance(4000)
        assertEquals(View.VISIBLE, webView.visibility)
        assertTrue(splash.isShown)
        // Tips and splash are gone and the floating button is shown by 9.7 s, yet the click
        // blocker still stands.
        advance(5700) // 9.7 s
        assertTrue(tips.all { it.visibility == View.GONE })
        assertEquals(View.GONE, splash.visibility)
        assertEquals(View.VISIBLE, fab.visibility)
        assertEquals(View.VISIBLE, blockClicks.visibility)
        // At 10.0 s the click blocker is removed, so touches reach the page only from here on.
        advance(300)
        assertEquals(View.GONE, blockClicks.visibility)
        // At 15 s the floating button hides again.
        advance(5000)
        assertEquals(View.GONE, fab.visibility)

        // The page history survives the activity being recreated.
        shadowOf(webView).pushEntryToHistory("https://solronex.io/")
        // Two entries make canGoBack true, so the assertion on the restored activity can only pass
        // if the history was carried through the bundle.
        shadowOf(webView).pushEntryToHistory("https://solronex.io/#lobby")
        val state = Bundle()
        controller.saveInstanceState(state)
        // setup(state) hands the saved bundle to the new activity's creation and restore
        // callbacks.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        assertTrue(webViewOf(restored).canGoBack())
    }

    @Test
    fun aSliderChangeInjectsItsRuleAndSavesItAndTheSavedRulesComeBack() {
        val activity = launch()
        val webView = webViewOf(activity)
        // Moving aim_x_slider to 50 injects its rule at once and saves it under my_seekBar1;
        // Float.toString gives "50.0".
        activity.findViewById<Slider>(R.id.aim_x_slider).value = 50f
        assertEquals("#mobileScope{left: 50.0%!important}", injectedCss(webView))
        assertEquals(50f, preferences().getFloat("my_seekBar1", 0f))
        // The last slider maps to my_seekBar37 and to a square size in pixels.
        activity.findViewById<Slider>(R.id.kswap_scale_slider).value = 55f
        assertEquals("#mobileKSwap{width:55.0px; height:55.0px}", injectedCss(webView))
        assertEquals(55f, preferences().getFloat("my_seekBar37", 0f))

        // The next start puts the saved values into the sliders and, on a history update, into the page.
        val next = launch()
        assertEquals(50f, next.findViewById<Slider>(R.id.aim_x_slider).value)
        // A slider never moved keeps its default of 16.6 on the next launch.
        assertEquals(16.6f, next.findViewById<Slider>(R.id.joystick_scale_slider).value)
        val nextWebView = webViewOf(next)
        // Calls the client's history callback the way the WebView would on navigation; the last
        // injected rule being kswap's shows that the saved rules are re-injected.
        shadowOf(nextWebView).webViewClient.doUpdateVisitedHistory(nextWebView, "https://solronex.io/", false)
        assertEquals("#mobileKSwap{width:55.0px; height:55.0px}", injectedCss(nextWebView))
    }

    @Test
    fun theGamesRequestsForPreInstalledFilesAreAnsweredFromTheAssets() {
        val activity = launch()
        val webView = webViewOf(activity)
        val client = shadowOf(webView).webViewClient
        // Each URL maps to its MIME type and asset path. The query string ?v=2 still matches, and
        // the folder in the URL need not match the asset folder (menu-icons to img, libs to
        // scripts).
        val expected = mapOf(
            "https://solronex.io/css/main_custom.css?v=2" to ("text/css" to "css/main_custom.css"),
            "https://solronex.io/font2.ttf" to ("font/ttf" to "font2.ttf"),
            "https://solronex.io/img/kr-hover.png" to ("image/png" to "img/kr-hover.png"),
            "https://solronex.io/img/menu-icons/social.png" to ("image/png" to "img/social.png"),
            "https://solronex.io/libs/Tween.min.js" to ("text/javascript" to "scripts/Tween.min.js"),
        )
        for ((url, asset) in expected) {
            // The !! fails the test if a listed URL is not intercepted.
            val response = client.shouldInterceptRequest(webView, url)!!
            assertEquals(url, asset.first, response.mimeType)
            // The response body must equal the asset byte for byte.
            assertArrayEquals(url, activity.assets.open(asset.second).readBytes(), response.data.readBytes())
        }
        // Unlisted files return null, so the WebView fetches them itself.
        assertNull(client.shouldInterceptRequest(webView, "https://solronex.io/img/other.png"))
    }

    /**
     * Builds an event with the same down and event time and no meta state; x and y are given
     * directly, so the drag deltas below are exact.
     */
    private fun touch(listener: View.OnTouchListener, view: View, action: Int, x: Float, y: Float, time: Long = 0) =
        listener.onTouch(view, MotionEvent.obtain(time, time, action, x, y, 0))

    @Test
    fun theFloatingButtonIsDraggedWithinTheScreenAndATapTogglesThePanel() {
        val activity = launch()
        val fab = activity.findViewById<FloatingActionButton>(R.id.myFAB)
        val panel = activity.findViewById<ScrollView>(R.id.controlsui)
        val listener = shadowOf(fab).onTouchListener
        // The floating button only becomes visible by 9.7 s.
        advance(9700)
        val startX = fab.x
        val startY = fab.y

        // A drag moves the button by the finger's delta: from (100,100) to (80,150) shifts it by
        // -20 in x and +50 in y.
        touch(listener, fab, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(listener, fab, MotionEvent.ACTION_MOVE, 80f, 150f)
        assertEquals(startX - 20, fab.x)
        assertEquals(startY + 50, fab.y)
        // A drag far past the bottom clamps y to the screen height minus 97 pixels.
        touch(listener, fab, MotionEvent.ACTION_MOVE, 80f, 5000f)
        assertEquals(activity.resources.displayMetrics.heightPixels - 97f, fab.y)
        // Lifting after a drag must not toggle the panel, so it stays GONE.
        touch(listener, fab, MotionEvent.ACTION_UP, 80f, 5000f)
        assertEquals(View.GONE, panel.visibility)

        // A 5-pixel wobble between down and up still counts as a tap and opens the panel.
        touch(listener, fab, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(listener, fab, MotionEvent.ACTION_UP, 55f, 55f)
        assertEquals(View.VISIBLE, panel.visibility)
        // A tap restores full opacity and closes the panel; after 4 s of no touch the button fades
        // to 0.2.
        fab.alpha = 0.5f
        touch(listener, fab, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(listener, fab, MotionEvent.ACTION_UP, 50f, 50f)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(1f, fab.alpha)
        advance(4000)
        assertEquals(0.2f, fab.alpha)
    }

    /**
     * A main-frame GET with no headers, built for the request overload of
     * shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Sends a full press, down and then up, as the hardware key does.
     */
    private fun pressBack(activity: MainActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun staysOnTheGameSiteAndBackWalksThePageHistoryFirst() {
        val activity = launch()
        val webView = webViewOf(activity)
        val client = shadowOf(webView).webViewClient
        // false lets the WebView load the page; true blocks it inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://solronex.io/social.html")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/")))
        // The scheme matters: plain http to the same host is blocked.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://solronex.io/")))
        // The game host appearing only in a query string, or as the start of another host, is
        // blocked too, so the check is on scheme and host, not on a substring.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/?from=https://solronex.io")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://solronex.io.example.com/")))

        shadowOf(webView).pushEntryToHistory("https://solronex.io/")
        shadowOf(webView).pushEntryToHistory("https://solronex.io/#lobby")
        // With history, Back walks the page back once and keeps the activity.
        pressBack(activity)
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        // The count stays at 1: with no history left, Back finishes the activity instead.
        pressBack(activity)
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    private fun slider(activity: MainActivity, id: Int) = activity.findViewById<Slider>(id)

    /**
     * Idling after the click lets any work the click posted finish before the test asserts.
     */
    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * BUTTON_POSITIVE and BUTTON_NEGATIVE select the confirming and cancelling buttons of
     * whichever dialog opened last.
     */
    private fun clickDialogButton(which: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A restart shows as three effects together: the WebView loaded about:blank, a new
     * MainActivity was started, and this one is finishing.
     */
    private fun assertRestarted(activity: MainActivity) {
        assertEquals("about:blank", shadowOf(webViewOf(activity)).lastLoadedUrl)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBackupButtonCopiesTheSliderValuesToTheClipboard() {
        val activity = launch()
        slider(activity, R.id.aim_x_slider).value = 12f
        click(activity, R.id.backup)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The backup holds 37 values in slider order, with aim_x_slider first; only that value was
        // changed, so the others are defaults.
        assertEquals(
            "12.0,40.0,100.0,40.0,79.0,58.0,100.0,70.0,6.0,28.0,100.0,60.0,20.0,69.0,100.0,16.6,89.0,50.0,100.0," +
                "40.0,83.0,82.0,99.0,40.0,71.0,71.0,99.0,40.0,50.0,82.0,100.0,40.0,100.0,52.0,64.0,100.0,40.0",
            clipboard.primaryClip!!.getItemAt(0).text.toString()
        )
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPastedBackupSetsTheSlidersAndAMalformedOneStillRestarts() {
        val activity = launch()
        click(activity, R.id.load)
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText)
            .setText((1..37).joinToString(",") { it.toString() })
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1f, slider(activity, R.id.aim_x_slider).value)
        // master_opacity_slider sits 33rd in the backup order.
        assertEquals(33f, slider(activity, R.id.master_opacity_slider).value)
        assertEquals(37f, slider(activity, R.id.kswap_scale_slider).value)
        assertEquals(37f, preferences().getFloat("my_seekBar37", 0f))
        assertRestarted(activity)

        // The three pastes hit each rejection: a non-number, too few values, and values above 100.
        for (paste in listOf("5,not a number", "5,6", List(37) { "150" }.joinToString(","))) {
            val next = launch()
            click(next, R.id.load)
            (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText(paste)
            clickDialogButton(DialogInterface.BUTTON_POSITIVE)
            // The value 1 comes from the first paste, which was saved and loaded on this launch,
            // so a rejected paste changed nothing.
            assertEquals(1f, slider(next, R.id.aim_x_slider).value)
            assertEquals("Invalid backup, the layout was not restored.", ShadowToast.getTextOfLatestToast())
            assertRestarted(next)
        }
    }

    @Test
    fun resetAsksFirstAndYesPutsTheDefaultsBack() {
        val activity = launch()
        slider(activity, R.id.aim_x_slider).value = 12f
        slider(activity, R.id.jump_scale_slider).value = 90f
        click(activity, R.id.reset_button)
        // Cancel leaves both the slider and its saved value alone and does not restart.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(12f, slider(activity, R.id.aim_x_slider).value)
        assertEquals(90f, preferences().getFloat("my_seekBar20", 0f))
        assertFalse(activity.isFinishing)

        click(activity, R.id.reset_button)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(75f, slider(activity, R.id.aim_x_slider).value)
        assertEquals(40f, slider(activity, R.id.jump_scale_slider).value)
        // Passing 40 as the fallback lets this pass whether reset stores the default or removes
        // the key.
        assertEquals(40f, preferences().getFloat("my_seekBar20", 40f))
        assertRestarted(activity)
    }

    @Test
    fun theRestartButtonAndACrashedRendererRestartTheGame() {
        val activity = launch()
        click(activity, R.id.restart_button)
        assertRestarted(activity)

        val next = launch()
        val webView = webViewOf(next)
        // A crash detail where the renderer died, not one killed by the system.
        val detail = object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        }
        // Returning true tells the WebView the app handled the lost renderer, so the app process
        // is not ended.
        assertTrue(shadowOf(webView).webViewClient.onRenderProcessGone(webView, detail))
        // Cache and history are cleared before the restart.
        assertTrue(shadowOf(webView).wasClearCacheCalled() && shadowOf(webView).wasClearHistoryCalled())
        assertRestarted(next)
    }

    @Test
    fun theNewsButtonShowsTheChangelog() {
        val activity = launch()
        click(activity, R.id.mobilenews)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The changelog uses the app's dialog theme, read back from the dialog's
        // ContextThemeWrapper.
        assertEquals(R.style.MyAlertDialogTheme, (dialog.context as ContextThemeWrapper).themeResId)
        assertTrue(shadowOf(dialog).title.toString().contains("Solronex Client Beta"))
        assertTrue(shadowOf(dialog).message.toString().contains("== UPDATE 1.1.7 =="))
    }

    @Test
    fun theQuitButtonFinishesTheApp() {
        val activity = launch()
        click(activity, R.id.quit)
        // Quit finishes the activity without starting a new one, which sets it apart from restart.
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theHubButtonOpensTheStorePageAndFallsBackToTheWebStore() {
        val activity = launch()
        click(activity, R.id.hub)
        // The first attempt opens the store app through a market URI.
        assertEquals("market://details?id=ch.yendis.krunkerhub", shadowOf(activity).nextStartedActivity.dataString)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ch.yendis.krunkerhub"))
        // checkActivities makes startActivity throw when no activity resolves the intent; only the
        // web URL is registered, so the market intent fails and the web store URL is opened
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" }
        })
        click(activity, R.id.hub)
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun movesOverRect1AreSwallowedAndOtherTouchesGoThroughTheGestureDetector() {
        val activity = launch()
        val webView = webViewOf(activity)
        val rect1 = activity.findViewById<View>(R.id.rect1)
        val listener = shadowOf(webView).onTouchListener
        // Explicit event times matter because the gesture detector uses them to spot a double tap.
        fun event(time: Long, action: Int, x: Float, y: Float) = touch(listener, webView, action, x, y, time)

        assertFalse(event(0, MotionEvent.ACTION_DOWN, 200f, 300f))
        // A move inside rect1's bounds is consumed, so the page never sees it.
        assertTrue(event(10, MotionEvent.ACTION_MOVE, rect1.right - 1f, rect1.bottom - 1f))
        // A move outside rect1 goes through and is not consumed.
        assertFalse(event(20, MotionEvent.ACTION_MOVE, 201f, 301f))
        assertFalse(event(50, MotionEvent.ACTION_UP, 200f, 300f))
        // A second tap soon after: the detector reports it as consumed (a double tap).
        assertTrue(event(150, MotionEvent.ACTION_DOWN, 200f, 300f))
    }
}
