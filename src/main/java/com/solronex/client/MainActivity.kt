/*
 * Wraps one fixed https site in a full-screen WebView and adjusts it from the app side: selected
 * CSS, font, PNG and script requests are answered from bundled assets, and on-screen touch
 * controls are moved, faded and resized by injecting CSS rules. Thirty-seven Material sliders
 * drive those rules. setSliderValues copies each stored float from the my_preference
 * SharedPreferences file into its slider and caches the matching rule in s1 to s37, loadSaved
 * re-injects that cache after every history update, and each slider listener injects and stores
 * its value on change. Every injection passes through injectNow, which base64-encodes the CSS and
 * runs a script that appends a style element. onCreate must finish setSliderValues before any
 * WebViewClient callback reaches loadSaved, and a set of timers hides startup overlays over the
 * first ten seconds.
 */
package com.solronex.client

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * The suppression applies to the whole class and covers the deprecated platform calls used here,
 * including the String overload of shouldInterceptRequest, the systemUiVisibility flags,
 * Html.fromHtml without flags, onBackPressed and Display.getMetrics.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    /**
     * s1 to s37 cache one CSS rule per slider, and index N matches slider position N in
     * setSliderValues and preference key my_seekBarN. setSliderValues assigns all of them and
     * loadSaved reads all of them. If loadSaved runs before the first setSliderValues call, the
     * first unassigned lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var s1: String
    private lateinit var s2: String
    private lateinit var s3: String
    private lateinit var s4: String
    private lateinit var s5: String
    private lateinit var s6: String
    private lateinit var s7: String
    private lateinit var s8: String
    private lateinit var s9: String
    private lateinit var s10: String
    private lateinit var s11: String
    private lateinit var s12: String
    private lateinit var s13: String
    private lateinit var s14: String
    private lateinit var s15: String
    private lateinit var s16: String
    private lateinit var s17: String
    private lateinit var s18: String
    private lateinit var s19: String
    private lateinit var s20: String
    private lateinit var s21: String
    private lateinit var s22: String
    private lateinit var s23: String
    private lateinit var s24: String
    private lateinit var s25: String
    private lateinit var s26: String
    private lateinit var s27: String
    private lateinit var s28: String
    private lateinit var s29: String
    private lateinit var s30: String
    private lateinit var s31: String
    private lateinit var s32: String
    /**
     * s33 holds the master opacity rule for #mobileUI. In every ordered slider list in this class
     * it sits between the swap group (s29 to s32) and the kSwap group (s34 to s37).
     */
    private lateinit var s33: String
    private lateinit var s34: String
    private lateinit var s35: String
    private lateinit var s36: String
    private lateinit var s37: String
    /**
     * Shared by onCreate, the slider listeners, loadSaved, restart, onRenderProcessGone and the
     * lifecycle overrides. It is assigned at the top of onCreate, and the other methods rely on
     * that having happened.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar4: ProgressBar



    /**
     * Builds the whole screen in one pass. It sets up the WebView, starts the timed overlays, adds
     * the touch and layout listeners, installs the WebViewClient, starts the first page load and
     * wires the button handlers, then restores the sliders and attaches their listeners. loadUrl
     * is issued before setSliderValues, but the WebViewClient callbacks that read s1 to s37 arrive
     * later on the main thread, after onCreate has returned.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)



        webView = findViewById<WebView>(R.id.webview)
        // Alpha 1 out of 255 gives an almost fully transparent black, so whatever lies beneath the
        // WebView shows through where the page has not painted. The same value is set again
        // further down.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        val webSettings: WebSettings = webView.settings
        // JavaScript must stay enabled, because every control rule reaches the page through
        // evaluateJavascript, and scripts passed to it do not run when JavaScript is off.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setDisplayZoomControls(false)
        webSettings.setBlockNetworkImage(false)
        webSettings.setMediaPlaybackRequiresUserGesture(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setAllowContentAccess(true)
        webSettings.setAllowFileAccess(true);

        // The site receives this fixed iOS Safari user agent in place of the WebView's default
        // one. Any server or page logic keyed on the user agent therefore treats the app as that
        // browser.
        webSettings.userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 14_0_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/14.0 Mobile/15E024 Safari/604.1"

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false




        // setSafeBrowsingWhitelist replaces any previously set allowlist with this one-entry list.
        // It reports asynchronously, through the callback passed second, whether the list was
        // accepted.
        val list = arrayListOf<String>()
        list.add("solronex.io")
        // The allowlist call exists from API 27. It exempts solronex.io from Safe Browsing checks,
        // and older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.setSafeBrowsingWhitelist(list, ReceiveValueCallback)
        }


        val blockClicks = findViewById<FrameLayout>(R.id.blockclicks)
        progressBar4= findViewById(R.id.progressBar4)


        val splash = findViewById<FrameLayout>(R.id.splash)
        val myFab = findViewById<FloatingActionButton>(R.id.myFAB)

        val textViewA = findViewById<TextView>(R.id.textViewA)
        val textViewAndroid5 = findViewById<TextView>(R.id.textViewAndroid5)
        val textViewB = findViewById<TextView>(R.id.textViewB)
        val textViewC = findViewById<TextView>(R.id.textViewC)
        progressBar4= findViewById(R.id.progressBar4)


        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        // Each text view gets two posts, and which one hides it depends on the API level: on API
        // 16 and above textViewA goes at 3000 ms, below that after 10 ms. The other branch of each
        // runnable does nothing. With the pairs for B and C, newer devices step through the texts:
        // A at 3000, B at 6000 and C at 9000 ms.
        textViewA.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            } else {
                textViewA.visibility = GONE
            }
        }, 10)
        textViewA.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textViewA.visibility = GONE
            }
        }, 3000)
        // On API levels below 16, textViewB is hidden at 3500 ms and textViewC at 6500 ms, instead
        // of at 6000 and 9000.
        textViewB.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            } else {
                textViewB.visibility = GONE
            }
        }, 3500)
        textViewB.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textViewB.visibility = GONE
            }
        }, 6000)
        textViewC.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            } else {
                textViewC.visibility = GONE
            }
        }, 6500)
        textViewC.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textViewC.visibility = GONE
            }
        }, 9000)
        //android5
        textViewAndroid5.postDelayed({
            // textViewAndroid5 uses the opposite test. On API 21 or lower it stays until 9000 ms,
            // and on any newer level it is hidden after 10 ms.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            } else {
                textViewAndroid5.visibility = GONE
            }
        }, 10)
        textViewAndroid5.postDelayed({
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                textViewAndroid5.visibility = GONE
            }
        }, 9000)
        // The startup reveal counts from these posts, not from page progress: WebView visible at
        // 4000 ms, splash gone at 9500, FAB shown at 9700, blockClicks gone at 10000 and the FAB
        // hidden again at 15000.
        splash.postDelayed({
            splash.visibility = GONE
        }, 9500)

        myFab.postDelayed({
            myFab.visibility = VISIBLE
        }, 9700)
        blockClicks.postDelayed({

            blockClicks.visibility = GONE
        }, 10000)
        // A timer makes the WebView visible, not a load callback. A page still loading at 4000 ms
        // is shown in whatever state it has reached.
        webView.postDelayed(object : Runnable {
            override fun run() {
                webView.setVisibility(View.VISIBLE)
            }
        }, 4000)


        // No code in this class makes the FAB visible again after this runs at 15000 ms.
        myFab.postDelayed({
            myFab.visibility = GONE
        }, 15000)



        // Called once here, and again from the keyboard listener, doUpdateVisitedHistory and
        // onWindowFocusChanged, because the system may clear these immersive flags while the app
        // runs.
        hideSystemUI()

        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = window.decorView.rootView.height

                // The visible frame's bottom moves up when the soft keyboard covers the window, so
                // the gap below it estimates the keyboard height. With a 2000 px root and r.bottom
                // at 1200, the gap of 800 exceeds 15 % of the root (300), and the bars are hidden
                // again. With r.bottom at 1950, the 50 px gap is ignored.
                val keypadHeight : Int = screenHeight - r.bottom
                // Soft keyboard shown: hide the system bars again
                if (keypadHeight > screenHeight * 0.15) {
                    hideSystemUI();
                }
            }

        });



        val rect1: Button = findViewById(R.id.rect1)
        // Filters touches before the WebView sees them. A true return consumes the event, and a
        // false return lets the WebView run its own touch handling as usual.
        webView.setOnTouchListener(object : View.OnTouchListener {
            // One detector lives for the life of this listener, so its state carries across the
            // events of a single gesture. Its callbacks come from GestureDetectorListener.
            private val gestureDetector = GestureDetector(this@MainActivity, GestureDetectorListener())

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // Reporting a click on ACTION_UP keeps accessibility click handling working,
                    // which is what the ClickableViewAccessibility lint check on this method
                    // expects.
                    v.performClick()
                }
                // Only ACTION_MOVE is filtered by area. Down and up events inside rect1's bounds
                // still go on to the gesture detector and the WebView, so taps there keep working
                // while drags there are dropped.
                if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    val rect = Rect(rect1.left, rect1.top, rect1.right, rect1.bottom)
                    // Swallow moves that fall inside the rect1 area
                    if (rect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                        return true
                    }
                }
                // If the detector does not claim the event, Activity.onTouchEvent is asked. Its
                // default returns false, so the WebView then handles the event itself.
                return if (gestureDetector.onTouchEvent(motionEvent)) {
                    true
                } else {
                    onTouchEvent(motionEvent)
                }
            }
        })




        // The flag is set only in debuggable builds, so remote inspection of WebView contents is
        // switched on for those builds alone. setWebContentsDebuggingEnabled is process-wide and
        // affects every WebView in the app.
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)

        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request is blocked. Only https URLs whose host is exactly solronex.io
                // pass, so the address text in another host's path or query does not. A true
                // return cancels the navigation, and nothing here opens the URL elsewhere.
                return if (!(request?.url?.scheme == "https" && request.url.host == "solronex.io")) {
                    true
                } else {
                    false
                }
            }

            // Runs on the main thread each time the WebView records a history entry. It hides the
            // bars again and calls loadSaved to re-apply all 37 cached rules, because a new
            // document starts without the style elements injected into the previous one. By the
            // time this fires, onCreate has returned, so s1 to s37 are already set.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                hideSystemUI()
                loadSaved(webView)
            }


            // Called on a background thread for each resource the page requests. Returning a
            // response serves that resource from the APK assets, and returning null lets the
            // WebView fetch it over the network as usual.
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {



                // Branches are tried top to bottom, and the first substring match wins, so a URL
                // matching two patterns gets the earlier asset. The CSS checks look only at the
                // file name, so that name on any host is replaced. The img checks also require the
                // host and path text.
                if (replaceCss(url, "main_custom.css", "CSS File", "CSS Found")) {
                    return getCssWebResourceResponseFromAsset("css/main_custom.css")
                } else if (replaceCss(url, "social_custom.css", "CSS File", "CSS Found")) {
                    return getCssWebResourceResponseFromAsset("css/social_custom.css")
                } else if(url.contains("font2.ttf")){
                    return getFontWebResourceResponseFromAsset();

                } else if (replaceImg(url, "solronex.io/img/button-hover.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/button-hover.png")
                } else if (replaceImg(url, "solronex.io/img/button-normal.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/button-normal.png")
                } else if (replaceImg(url, "solronex.io/img/button-pressed.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/button-pressed.png")
                } else if (replaceImg(url, "solronex.io/img/app_0.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/app_0.png")
                } else if (replaceImg(url, "solronex.io/img/app_1.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/app_1.png")
                } else if (replaceImg(url, "solronex.io/img/def.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/def.png")
                } else if (replaceImg(url, "solronex.io/img/dra.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/dra.png")
                } else if (replaceImg(url, "solronex.io/img/android.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/android.png")
                } else if (replaceImg(url, "solronex.io/img/faceit.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/faceit.png")
                } else if (replaceImg(url, "solronex.io/img/infect_0.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/infect_0.png")
                } else if (replaceImg(url, "solronex.io/img/ios.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/ios.png")
                } else if (replaceImg(url, "solronex.io/img/kr-hover.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/kr-hover.png")
                } else if (replaceImg(url, "solronex.io/img/kr-pressed.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/kr-pressed.png")
                } else if (replaceImg(url, "solronex.io/img/kr-normal.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/kr-normal.png")
                } else if (replaceImg(url, "solronex.io/img/favicon.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/favicon.png")
                } else if (replaceImg(url, "solronex.io/img/muzflash.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/muzflash.png")
                } else if (replaceImg(url, "solronex.io/img/nuke.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/nuke.png")
                } else if (replaceImg(url, "solronex.io/img/phone_r.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/phone_r.png")
                } else if (replaceImg(url, "solronex.io/img/police.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/police.png")
                } else if (replaceImg(url, "solronex.io/img/skull_0.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/skull_0.png")
                } else if (replaceImg(url, "solronex.io/img/skull_1.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/skull_1.png")
                } else if (replaceImg(url, "solronex.io/img/skull2.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/skull2.png")
                } else if (replaceImg(url, "solronex.io/img/timer.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/timer.png")
                } else if (replaceImg(url, "solronex.io/img/vic.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/vic.png")
                } else if (replaceImg(url, "menu-icons/chall.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/chall.png")
                } else if (replaceImg(url, "menu-icons/games.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/games.png")
                } else if (replaceImg(url, "menu-icons/mods.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/mods.png")
                } else if (replaceImg(url, "menu-icons/settings.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/settings.png")
                } else if (replaceImg(url, "menu-icons/social.png", "PNG Found", url)) {
                    return getImgWebResourceResponseFromAsset("img/social.png")
                } else if (replaceJs(url, "Tween.min.js", "JS Found", url)) {
                    return getJsWebResourceResponseFromAsset("scripts/Tween.min.js")
                } else {
                    // super returns null, so every URL not matched above loads from the network
                    // unchanged.
                    return super.shouldInterceptRequest(view, url)
                }
            }

            // A case-sensitive substring test on the whole URL, so a match can come from the path,
            // from the query or from another host's URL. On a match, message is logged under tag.
            // replaceCss and replaceImg below work the same way.
            private fun replaceJs(url: String, search: String, tag: String, message: String): Boolean {
                if (url.contains(search)) {
                    Log.i(tag, message)
                    return true
                }
                return false
            }

            private fun replaceCss(url: String, search: String, tag: String, message: String): Boolean {
                if (url.contains(search)) {
                    Log.i(tag, message)
                    return true
                }
                return false
            }

            private fun replaceImg(url: String, search: String, tag:
            String, message: String): Boolean {
                if (url.contains(search)) {
                    Log.i(tag, message)
                    return true
                }
                return false
            }




            // Opens the named asset and wraps its stream in a text/css response, leaving the
            // stream open for the WebView to read. If the asset is missing, assets.open throws
            // IOException and the response stays null, so shouldInterceptRequest returns null and
            // the file is fetched from the network instead.
            private fun getCssWebResourceResponseFromAsset(filename: String): WebResourceResponse? {
                var response: WebResourceResponse? = null
                try {
                    val inputStream = assets.open(filename)
                    response = getUtf8EncodedCssWebResourceResponse(inputStream)
                } catch (ignored: IOException) {
                }
                return response
            }

            private fun getUtf8EncodedCssWebResourceResponse(data: InputStream): WebResourceResponse {
                return WebResourceResponse("text/css", "UTF-8", data)
            }




            // Follows the same pattern as the CSS loader, but the file name is fixed, and the
            // response is typed font/ttf.
            private fun getFontWebResourceResponseFromAsset(): WebResourceResponse? {
                var response: WebResourceResponse? = null
                try {
                    val inputStream = assets.open("font2.ttf")
                    response = getUtf8EncodedFontWebResourceResponse(inputStream)
                } catch (ignored: IOException) {
                }
                return response
            }

            private fun getUtf8EncodedFontWebResourceResponse(data: InputStream): WebResourceResponse {
                return WebResourceResponse("font/ttf", "UTF-8", data)
            }

            //pngs
            private fun getImgWebResourceResponseFromAsset(filename: String): WebResourceResponse? {
                var response: WebResourceResponse? = null
                try {
                    val inputStream = assets.open(filename)
                    response = getUtf8EncodedImgWebResourceResponse(inputStream)
                } catch (ignored: IOException) {
                }
                return response
            }

            private fun getUtf8EncodedImgWebResourceResponse(data: InputStream): WebResourceResponse {
                return WebResourceResponse("image/png", "UTF-8", data)
            }


            //js
            private fun getJsWebResourceResponseFromAsset(filename: String): WebResourceResponse? {
                var response: WebResourceResponse? = null
                try {
                    val inputStream = assets.open(filename)
                    response = getUtf8EncodedJsWebResourceResponse(inputStream)
                } catch (ignored: IOException) {
                }
                return response
            }

            private fun getUtf8EncodedJsWebResourceResponse(data: InputStream): WebResourceResponse {
                return WebResourceResponse("text/javascript", "UTF-8", data)
            }






            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }




            // Returning true tells the system that the app has dealt with the renderer's exit, so
            // the app process is not killed along with it. The cache and history are cleared, and
            // restart() then starts a fresh MainActivity and finishes this one.
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                webView.clearCache(true)
                webView.clearHistory()
                restart()
                return true // The app continues executing.
            }
        }

        // The first load starts while onCreate continues. The WebViewClient callbacks it triggers
        // are delivered on the main thread only after onCreate returns, and by then the slider
        // rules exist.
        webView.loadUrl("https://solronex.io")

        // setSliderValues reads this same my_preference file, and the slider listeners write to
        // it. This particular reference is used only by the FAB click handler.
        val  sharedPreferences = this.getSharedPreferences("my_preference", MODE_PRIVATE)


        val controlsUi = findViewById<ScrollView>(R.id.controlsui)



        // Tapping this calls restart(), which starts a new MainActivity and finishes this task's
        // activities. The new instance's onCreate reloads the page and re-reads every stored
        // slider value.
        val restartButton = findViewById<ImageView>(R.id.restart_button)
        restartButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                restart();
            }
        })





        myFab.setOnTouchListener (FabTouchListener(this, controlsUi, myFab))


        val newsButton = findViewById<Button>(R.id.mobilenews)
        newsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Builds a new dialog on each tap, using the MyAlertDialogTheme style. The title
                // goes through Html.fromHtml, so the font colour tag is rendered rather than shown
                // as text.
                val alertDialog = AlertDialog.Builder(this@MainActivity, R.style.MyAlertDialogTheme)
                //set title
                alertDialog.setTitle(Html.fromHtml("<font color='#fccb60'> == Solronex Client Beta == </font>"))
                //set message
                alertDialog.setMessage(
                    "Welcome to our beta! If you encounter errors, please try restarting/force-closing first and\n" +
                    "                        please try updating Android System Webview.\n" +
                    "\n" +
                    " == UPDATE 1.1.7 == \n" +
                    " - Updates to game styling. \n" +
                    "\n" +
                    " == UPDATE 1.1.6 == \n" +
                    " - Added Knife Swap.\n" +
                    " - Potential fix for crash involving certain slider values (max/min) crashing on some Android versions.\n" +
                    "\n" +
                    " == UPDATE 1.1.5 == \n" +
                    " - Added Knife Swap.\n" +
                    " - Potential fix for crash involving certain slider values (max/min) crashing on some Android versions.\n" +
                    "\n" +
                    " == UPDATE 1.1.4 == \n" +
                    " - Fixed Captcha issue that prevented some players from being able to enter game. \n" +
                    " - Various improvements to the UI.\n" +
                    " - Addressed issues that were causing crashes for some players.\n" +
                    "\n" +
                    " == UPDATE 1.1.3 == \n" +
                    " - Fixed an issue of Catcha being non-scrollable. \n" +
                    " - Added 'QUIT' button to exit the app. \n" +
                    " - Network and performance improvements.\n" +
                    "\n" +
                    " == UPDATE 1.1.2 == \n" +
                    " - Updated Solronex Social styles.\n" +
                    " - Addressed a rare bug related to hiding/showing the soft keyboard.\n" +
                    " - Fixed restart button.\n" +
                    "\n" +
                    " == UPDATE 1.1.1 == \n" +
                    " - More fixes to chat.\n" +
                    " - Addressed a rare bug related to hiding/showing the soft keyboard.\n" +
                    "\n" +
                    " == UPDATE 1.1.0 == \n" +
                    " - Upon popular request, made chat visible in-game in a smaller window (useful for trade lobbies). To disable in-game chat, use the Focused chat box setting. Note: chat input box is not clickable in-game because it can interfere with touch input while gaming. Access chat input while on menu.\n" +
                    " - New codebase: It should help with crashes but will be monitoring closely. \n" +
                    "\n" +
                    " == UPDATE 1.0.9 == \n" +
                    " - Home button fixed\n" +
                    " - Improvements to touch response\n" +
                    " - More joystick fixes implemented\n" +
                    " - Some minor updates to social\n" +
                    "\n" +
                    " == UPDATE 1.0.8  == \n" +
                    " - Potential joystick fix implemented\n" +
                    " - Made Solronex Social more mobile-friendly\n" +
                    "\n" +
                    " == UPDATE 1.0.7  == \n" +
                    " - Fixes for Android 5 - 7\n" +
                    "\n" +
                    " == UPDATE 1.0.6  == \n" +
                    " - Hotfix for an SSL error.\n" +
                    " - Reduced CPU usage of mobile tools window\n" +
                    "\n" +
                    " == UPDATE 1.0.5  == \n" +
                    " - Fixed an error causing game to restart upon minimizing.\n" +
                    " - Fixed an error cusing saved button layout to not be applied when switching lobbies.\n" +
                    "\n" +
                    " == UPDATE 1.0.4  == \n" +
                    " - This update is mainly focused on bug and stability fixes.\n" +
                    " - Adjusted network settings to reduce 'stuck-on-loading' occurence.\n" +
                    " - Fixed clan page not being accessible (and some other items not being clickable).\n" +
                    "\n" +
                    " == UPDATE 1.0.3  == \n" +
                    " - New pre-installed asset loading for faster performance & reduced network usage. \n" +
                    " - Increased width of mobile tools window. \n" +
                    " - Note: app will always be lighweight, but may vary in file size during beta. \n" +
                    " - Various other network & performance fixes.\n" +
                    " - Patched up various things that were causing some crashes.\n" +
                    "\n" +
                    " == UPDATE 1.0.2  == \n" +
                    " - Added backup-layout functionality via copy/paste method.\n" +
                    "\n" +
                    " == UPDATE 1.0.1  == \n" +
                    " - First Release."
                )
                // A null listener on the positive button still dismisses the dialog when OK is
                // tapped.
                alertDialog.setPositiveButton("OK", null)
                //create alert dialog
                val myAlert = alertDialog.create()
                //show alert dialog
                myAlert.show()
            }
        })


        //sliders and buttons
        val backButton: ImageButton = findViewById(R.id.back_button)
        // Each slider is found once here and then passed by position everywhere else.
        // setSliderValues, getBackupString, LoadSettingsClickListener and ResetLayoutClickListener
        // all take the same 37 sliders in this order, and position N pairs with key my_seekBarN
        // and rule sN. Adding or reordering a slider means changing all of those lists together.
        val aimXSlider = findViewById<Slider>(R.id.aim_x_slider)
        val aimYSlider = findViewById<Slider>(R.id.aim_y_slider)
        val aimOpacitySlider = findViewById<Slider>(R.id.aim_opacity_slider)
        val aimScaleSlider = findViewById<Slider>(R.id.aim_scale_slider)

        val aimfireXSlider = findViewById<Slider>(R.id.aimfire_x_slider)
        val aimfireYSlider = findViewById<Slider>(R.id.aimfire_y_slider)
        val aimfireOpacitySlider = findViewById<Slider>(R.id.aimfire_opacity_slider)
        val aimfireScaleSlider = findViewById<Slider>(R.id.aimfire_scale_slider)

        val fireXSlider = findViewById<Slider>(R.id.fire_x_slider)
        val fireYSlider = findViewById<Slider>(R.id.fire_y_slider)
        val fireOpacitySlider = findViewById<Slider>(R.id.fire_opacity_slider)
        val fireScaleSlider = findViewById<Slider>(R.id.fire_scale_slider)

        val joystickXSlider = findViewById<Slider>(R.id.joystick_x_slider)
        val joystickYSlider = findViewById<Slider>(R.id.joystick_y_slider)
        val joystickOpacitySlider = findViewById<Slider>(R.id.joystick_opacity_slider)
        val joystickScaleSlider = findViewById<Slider>(R.id.joystick_scale_slider)

        val jumpXSlider = findViewById<Slider>(R.id.jump_x_slider)
        val jumpYSlider = findViewById<Slider>(R.id.jump_y_slider)
        val jumpOpacitySlider = findViewById<Slider>(R.id.jump_opacity_slider)
        val jumpScaleSlider = findViewById<Slider>(R.id.jump_scale_slider)

        val crouchXSlider = findViewById<Slider>(R.id.crouch_x_slider)
        val crouchYSlider = findViewById<Slider>(R.id.crouch_y_slider)
        val crouchOpacitySlider = findViewById<Slider>(R.id.crouch_opacity_slider)
        val crouchScaleSlider = findViewById<Slider>(R.id.crouch_scale_slider)

        val reloadXSlider = findViewById<Slider>(R.id.reload_x_slider)
        val reloadYSlider = findViewById<Slider>(R.id.reload_y_slider)
        val reloadOpacitySlider = findViewById<Slider>(R.id.reload_opacity_slider)
        val reloadScaleSlider = findViewById<Slider>(R.id.reload_scale_slider)


        val swapXSlider = findViewById<Slider>(R.id.swap_x_slider)
        val swapYSlider = findViewById<Slider>(R.id.swap_y_slider)
        val swapOpacitySlider = findViewById<Slider>(R.id.swap_opacity_slider)
        val swapScaleSlider = findViewById<Slider>(R.id.swap_scale_slider)

        val masterOpacitySlider = findViewById<Slider>(R.id.master_opacity_slider)
        val kSwapXSlider = findViewById<Slider>(R.id.kswap_x_slider)
        val kSwapYSlider = findViewById<Slider>(R.id.kswap_y_slider)
        val kSwapOpacitySlider = findViewById<Slider>(R.id.kswap_opacity_slider)
        val kSwapScaleSlider = findViewById<Slider>(R.id.kswap_scale_slider)


        backButton.setOnClickListener(object : View.OnClickListener {
            var mScrollView = controlsUi
            var seekBar1 = aimXSlider
            var seekBar2 = aimYSlider
            var seekBar3 = aimOpacitySlider
            var seekBar4 = aimScaleSlider

            var seekBar5 = aimfireXSlider
            var seekBar6 = aimfireYSlider
            var seekBar7 = aimfireOpacitySlider
            var seekBar8 = aimfireScaleSlider

            var seekBar9 = fireXSlider
            var seekBar10 = fireYSlider
            var seekBar11 = fireOpacitySlider
            var seekBar12 = fireScaleSlider

            var seekBar13 = joystickXSlider
            var seekBar14 = joystickYSlider
            var seekBar15 = joystickOpacitySlider
            var seekBar16 = joystickScaleSlider

            var seekBar17 = jumpXSlider
            var seekBar18 = jumpYSlider
            var seekBar19 = jumpOpacitySlider
            var seekBar20 = jumpScaleSlider

            var seekBar21 = crouchXSlider
            var seekBar22 = crouchYSlider
            var seekBar23 = crouchOpacitySlider
            var seekBar24 = crouchScaleSlider

            var seekBar25 = reloadXSlider
            var seekBar26 = reloadYSlider
            var seekBar27 = reloadOpacitySlider
            var seekBar28 = reloadScaleSlider

            var seekBar29 = swapXSlider
            var seekBar30 = swapYSlider
            var seekBar31 = swapOpacitySlider
            var seekBar32 = swapScaleSlider

            var seekBar33 = masterOpacitySlider

            var seekBar34 = kSwapXSlider
            var seekBar35 = kSwapYSlider
            var seekBar36 = kSwapOpacitySlider
            var seekBar37 = kSwapScaleSlider

            override fun onClick(v: View) {
                mScrollView.visibility = View.GONE
                setSliderValues(
                    seekBar1,
                    seekBar2,
                    seekBar3,
                    seekBar4,
                    seekBar5,
                    seekBar6,
                    seekBar7,
                    seekBar8,
                    seekBar9,
                    seekBar10,
                    seekBar11,
                    seekBar12,
                    seekBar13,
                    seekBar14,
                    seekBar15,
                    seekBar16,
                    seekBar17,
                    seekBar18,
                    seekBar19,
                    seekBar20,
                    seekBar21,
                    seekBar22,
                    seekBar23,
                    seekBar24,
                    seekBar25,
                    seekBar26,
                    seekBar27,
                    seekBar28,
                    seekBar29,
                    seekBar30,
                    seekBar31,
                    seekBar32,
                    seekBar33,
                    seekBar34,
                    seekBar35,
                    seekBar36,
                    seekBar37
                )

            }
        })


        // Hides the controls panel, then re-reads every stored value into the sliders and rebuilds
        // s1 to s37 from those values.
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                controlsUi.visibility = View.GONE
                setSliderValues(
                    aimXSlider,
                    aimYSlider,
                    aimOpacitySlider,
                    aimScaleSlider,
                    aimfireXSlider,
                    aimfireYSlider,
                    aimfireOpacitySlider,
                    aimfireScaleSlider,
                    fireXSlider,
                    fireYSlider,
                    fireOpacitySlider,
                    fireScaleSlider,
                    joystickXSlider,
                    joystickYSlider,
                    joystickOpacitySlider,
                    joystickScaleSlider,
                    jumpXSlider,
                    jumpYSlider,
                    jumpOpacitySlider,
                    jumpScaleSlider,
                    crouchXSlider,
                    crouchYSlider,
                    crouchOpacitySlider,
                    crouchScaleSlider,
                    reloadXSlider,
                    reloadYSlider,
                    reloadOpacitySlider,
                    reloadScaleSlider,
                    swapXSlider,
                    swapYSlider,
                    swapOpacitySlider,
                    swapScaleSlider,
                    masterOpacitySlider,
                    kSwapXSlider,
                    kSwapYSlider,
                    kSwapOpacitySlider,
                    kSwapScaleSlider
                )
            }
        })




        // Toggles the controls panel. In both directions, setSliderValues then runs, copying
        // stored values back into the sliders and refreshing s1 to s37.
        myFab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (controlsUi.visibility == View.VISIBLE) {
                    controlsUi.visibility = View.GONE
                } else {
                    controlsUi.visibility = View.VISIBLE
                    val editor = sharedPreferences.edit()
                    editor.apply()
                }
                setSliderValues(
                    aimXSlider,
                    aimYSlider,
                    aimOpacitySlider,
                    aimScaleSlider,
                    aimfireXSlider,
                    aimfireYSlider,
                    aimfireOpacitySlider,
                    aimfireScaleSlider,
                    fireXSlider,
                    fireYSlider,
                    fireOpacitySlider,
                    fireScaleSlider,
                    joystickXSlider,
                    joystickYSlider,
                    joystickOpacitySlider,
                    joystickScaleSlider,
                    jumpXSlider,
                    jumpYSlider,
                    jumpOpacitySlider,
                    jumpScaleSlider,
                    crouchXSlider,
                    crouchYSlider,
                    crouchOpacitySlider,
                    crouchScaleSlider,
                    reloadXSlider,
                    reloadYSlider,
                    reloadOpacitySlider,
                    reloadScaleSlider,
                    swapXSlider,
                    swapYSlider,
                    swapOpacitySlider,
                    swapScaleSlider,
                    masterOpacitySlider,
                    kSwapXSlider,
                    kSwapYSlider,
                    kSwapOpacitySlider,
                    kSwapScaleSlider
                )

            }
        })

        val exit: Button = findViewById(R.id.quit)
        exit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View)
            {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity, so the app's screens close together.
                finishAffinity()

            }
        })

        val backup: ImageView = findViewById(R.id.backup)
        backup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies all 37 slider values to the clipboard as one comma-separated line, with
                // an empty clip label, then shows a short toast. The values follow the same slider
                // order that LoadSettingsClickListener is given below.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                val clip = ClipData.newPlainText("", getBackupString(
                    aimXSlider,
                    aimYSlider,
                    aimOpacitySlider,
                    aimScaleSlider,
                    aimfireXSlider,
                    aimfireYSlider,
                    aimfireOpacitySlider,
                    aimfireScaleSlider,
                    fireXSlider,
                    fireYSlider,
                    fireOpacitySlider,
                    fireScaleSlider,
                    joystickXSlider,
                    joystickYSlider,
                    joystickOpacitySlider,
                    joystickScaleSlider,
                    jumpXSlider,
                    jumpYSlider,
                    jumpOpacitySlider,
                    jumpScaleSlider,
                    crouchXSlider,
                    crouchYSlider,
                    crouchOpacitySlider,
                    crouchScaleSlider,
                    reloadXSlider,
                    reloadYSlider,
                    reloadOpacitySlider,
                    reloadScaleSlider,
                    swapXSlider,
                    swapYSlider,
                    swapOpacitySlider,
                    swapScaleSlider,
                    masterOpacitySlider,
                    kSwapXSlider,
                    kSwapYSlider,
                    kSwapOpacitySlider,
                    kSwapScaleSlider))
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@MainActivity, "Text Copied", Toast.LENGTH_SHORT).show()
            }
        })

        val load: ImageView = findViewById(R.id.load)
          load.setOnClickListener(LoadSettingsClickListener(this, aimXSlider, aimYSlider, aimOpacitySlider, aimScaleSlider, aimfireXSlider, aimfireYSlider, aimfireOpacitySlider,aimfireScaleSlider,fireXSlider,fireYSlider, fireOpacitySlider, fireScaleSlider, joystickXSlider, joystickYSlider, joystickOpacitySlider, joystickScaleSlider, jumpXSlider, jumpYSlider, jumpOpacitySlider, jumpScaleSlider, crouchXSlider, crouchYSlider, crouchOpacitySlider, crouchScaleSlider, reloadXSlider, reloadYSlider, reloadOpacitySlider, reloadScaleSlider, swapXSlider, swapYSlider, swapOpacitySlider, swapScaleSlider, masterOpacitySlider, kSwapXSlider, kSwapYSlider, kSwapOpacitySlider, kSwapScaleSlider))


        val  resetSettingsButton: Button = findViewById(R.id.reset_button)

        resetSettingsButton.setOnClickListener(ResetLayoutClickListener(this,
            aimXSlider,
            aimYSlider,
            aimOpacitySlider,
            aimScaleSlider,
            aimfireXSlider,
            aimfireYSlider,
            aimfireOpacitySlider,
            aimfireScaleSlider,
            fireXSlider,
            fireYSlider,
            fireOpacitySlider,
            fireScaleSlider,
            joystickXSlider,
            joystickYSlider,
            joystickOpacitySlider,
            joystickScaleSlider,
            jumpXSlider,
            jumpYSlider,
            jumpOpacitySlider,
            jumpScaleSlider,
            crouchXSlider,
            crouchYSlider,
            crouchOpacitySlider,
            crouchScaleSlider,
            reloadXSlider,
            reloadYSlider,
            reloadOpacitySlider,
            reloadScaleSlider,
            swapXSlider,
            swapYSlider,
            swapOpacitySlider,
            swapScaleSlider,
            masterOpacitySlider,
            kSwapXSlider,
            kSwapYSlider,
            kSwapOpacitySlider,
            kSwapScaleSlider,
        ))


        //region Loading saved settings / adding listeners to sliders when creating

        setSliderValues(
            aimXSlider,
            aimYSlider,
            aimOpacitySlider,
            aimScaleSlider,
            aimfireXSlider,
            aimfireYSlider,
            aimfireOpacitySlider,
            aimfireScaleSlider,
            fireXSlider,
            fireYSlider,
            fireOpacitySlider,
            fireScaleSlider,
            joystickXSlider,
            joystickYSlider,
            joystickOpacitySlider,
            joystickScaleSlider,
            jumpXSlider,
            jumpYSlider,
            jumpOpacitySlider,
            jumpScaleSlider,
            crouchXSlider,
            crouchYSlider,
            crouchOpacitySlider,
            crouchScaleSlider,
            reloadXSlider,
            reloadYSlider,
            reloadOpacitySlider,
            reloadScaleSlider,
            swapXSlider,
            swapYSlider,
            swapOpacitySlider,
            swapScaleSlider,
            masterOpacitySlider,
            kSwapXSlider,
            kSwapYSlider,
            kSwapOpacitySlider,
            kSwapScaleSlider
        )



        //Scope/aim
        sliderScope(
            aimXSlider,
            "#mobileScope{left: ",
            "%!important}",
            "my_seekBar1"
        )
        // The restore call above runs before any listener exists, so it sets the sliders without
        // injecting or writing anything. From this wiring on, every change to a slider, whether by
        // user or by code, injects its rule and saves its key.
        sliderScope(
            aimYSlider,
            "#mobileScope{top: ",
            "%!important}",
            "my_seekBar2"
        )
        sliderScope(
            aimOpacitySlider,
            "#mobileScope{opacity: ",
            "%;!important}",
            "my_seekBar3"
        )
        // Size sliders go through scale() instead of a prefix and suffix pair. A value of 40
        // yields #mobileScope{width:40.0px; height:40.0px} and is stored under my_seekBar4.
        scale(
            aimScaleSlider,
            "#mobileScope{",
            "my_seekBar4"
        )

        //aimfire
        sliderAimShoot(
            aimfireXSlider,
            "#mobileAimShoot{left: ",
            "%!important}",
            "my_seekBar5"
        )
        sliderAimShoot(
            aimfireYSlider,
            "#mobileAimShoot{top: ",
            "%!important}",
            "my_seekBar6"
        )
        sliderAimShoot(
            aimfireOpacitySlider,
            "#mobileAimShoot{opacity: ",
            "%;!important}",
            "my_seekBar7"
        )
        scale(
            aimfireScaleSlider,
            "#mobileAimShoot{",
            "my_seekBar8"
        )

        //regular fire
        sliderShoot(
            fireXSlider,
            "#mobileShoot{left: ",
            "%!important}",
            "my_seekBar9"
        )
        sliderShoot(
            fireYSlider,
            "#mobileShoot{top: ",
            "%!important}",
            "my_seekBar10"
        )
        sliderShoot(
            fireOpacitySlider,
            "#mobileShoot{opacity: ",
            "%;!important}",
            "my_seekBar11"
        )
        scale(
            fireScaleSlider,
            "#mobileShoot{",
            "my_seekBar12"
        )

        //joystick
        sliderJoystick(
            joystickXSlider,
            "#mobileJoystick{left: ",
            "%!important}",
            "my_seekBar13"
        )
        sliderJoystick(
            joystickYSlider,
            "#mobileJoystick{top: ",
            "%!important}",
            "my_seekBar14"
        )
        sliderJoystick(
            joystickOpacitySlider,
            "#mobileJoystick{opacity: ",
            "%;!important}",
            "my_seekBar15"
        )
        // The joystick's size is set with a transform instead of width and height. The value is
        // divided by 50 and multiplied by 3, so the stored default of 16.6 gives
        // calc((16.6/50)*3), a scale of about 0.996, and 50 would give 3.
        sliderJoystick(
            joystickScaleSlider,
            "#mobileJoystick{transform:scale(calc(( ",
            "/50)*3));!important",
            "my_seekBar16"
        )

        //jump
        sliderJump(
            jumpXSlider,
            "#mobileJump{left: ",
            "%!important}",
            "my_seekBar17"
        )
        sliderJump(
            jumpYSlider,
            "#mobileJump{top: ",
            "%!important}",
            "my_seekBar18"
        )
        sliderJump(
            jumpOpacitySlider,
            "#mobileJump{opacity: ",
            "%;!important}",
            "my_seekBar19"
        )
        scale(
            jumpScaleSlider,
            "#mobileJump{",
            "my_seekBar20"
        )

        //crouch
        sliderCrouch(
            crouchXSlider,
            "#mobileCrouch{left: ",
            "%!important}",
            "my_seekBar21"
        )
        sliderCrouch(
            crouchYSlider,
            "#mobileCrouch{top: ",
            "%!important}",
            "my_seekBar22"
        )
        sliderCrouch(
            crouchOpacitySlider,
            "#mobileCrouch{opacity: ",
            "%;!important}",
            "my_seekBar23"
        )
        scale(
            crouchScaleSlider,
            "#mobileCrouch{",
            "my_seekBar24"
        )

        //reload
        sliderReload(
            reloadXSlider,
            "#mobileReload{left: ",
            "%!important}",
            "my_seekBar25"
        )
        sliderReload(
            reloadYSlider,
            "#mobileReload{top: ",
            "%!important}",
            "my_seekBar26"
        )
        sliderReload(
            reloadOpacitySlider,
            "#mobileReload{opacity: ",
            "%;!important}",
            "my_seekBar27"
        )
        scale(
            reloadScaleSlider,
            "#mobileReload{",
            "my_seekBar28"
        )
        //swap
        sliderSwap(
            swapXSlider,
            "#mobileSwap{margin-left: ",
            "%!important}",
            "my_seekBar29"
        )
        // The X sliders for swap and kSwap set margin-left, and their Y sliders set top. In the
        // other groups, the X slider sets left.
        sliderSwap(
            swapYSlider,
            "#mobileSwap{top: ",
            "%!important}",
            "my_seekBar30"
        )
        sliderSwap(
            swapOpacitySlider,
            "#mobileSwap{opacity: ",
            "%;!important}",
            "my_seekBar31"
        )
        scale(
            swapScaleSlider,
            "#mobileSwap{",
            "my_seekBar32"
        )

        //kswap
        sliderKswap(
            kSwapXSlider,
            "#mobileKSwap{margin-left: ",
            "%!important}",
            "my_seekBar34"
        )
        // KSwap keys run from my_seekBar34 to my_seekBar37, because my_seekBar33 belongs to the
        // master opacity slider wired below.
        sliderKswap(
            kSwapYSlider,
            "#mobileKSwap{top: ",
            "%!important}",
            "my_seekBar35"
        )
        sliderKswap(
            kSwapOpacitySlider,
            "#mobileKSwap{opacity: ",
            "%!important}",
            "my_seekBar36"
        )
        scale(
            kSwapScaleSlider,
            "#mobileKSwap{",
            "my_seekBar37"
        )


        //master opacity
        masterOpacity(
            masterOpacitySlider
        )

        //endregion


        val hub = findViewById<Button>(R.id.hub)
        // Opens a fixed store listing. The market scheme is tried first. When no app handles it,
        // startActivity throws ActivityNotFoundException, and the same listing is opened as a web
        // page instead.
        hub.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    startActivity(Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=" + "ch.yendis.krunkerhub"
                            )
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "http://play.google.com/store/apps/details?id=" + "ch.yendis.krunkerhub"
                            )
                        )
                    )
                }
            }
        })

    }



    /**
     * Serializes the 37 slider values in the fixed argument order, which is the order
     * setSliderValues and the preference keys also use. Position N in the text therefore
     * corresponds to key my_seekBarN.
     */
    private fun getBackupString(
        seekBar1: Slider?,
        seekBar2: Slider?,
        seekBar3: Slider?,
        seekBar4: Slider?,
        seekBar5: Slider?,
        seekBar6: Slider?,
        seekBar7: Slider?,
        seekBar8: Slider?,
        seekBar9: Slider?,
        seekBar10: Slider?,
        seekBar11: Slider?,
        seekBar12: Slider?,
        seekBar13: Slider?,
        seekBar14: Slider?,
        seekBar15: Slider?,
        seekBar16: Slider?,
        seekBar17: Slider?,
        seekBar18: Slider?,
        seekBar19: Slider?,
        seekBar20: Slider?,
        seekBar21: Slider?,
        seekBar22: Slider?,
        seekBar23: Slider?,
        seekBar24: Slider?,
        seekBar25: Slider?,
        seekBar26: Slider?,
        seekBar27: Slider?,
        seekBar28: Slider?,
        seekBar29: Slider?,
        seekBar30: Slider?,
        seekBar31: Slider?,
        seekBar32: Slider?,
        seekBar33: Slider?,
        seekBar34: Slider?,
        seekBar35: Slider?,
        seekBar36: Slider?,
        seekBar37: Slider?
    ): String {
        // The values are Floats, so whole numbers print with a decimal point. With the defaults,
        // the text starts 75.0,40.0,100.0,40.0,79.0 and holds 37 values joined by 36 commas. A
        // null slider would print the text null in its place.
        return StringBuilder()
            .append(seekBar1?.value).append(",")
            .append(seekBar2?.value).append(",")
            .append(seekBar3?.value).append(",")
            .append(seekBar4?.value).append(",")
            .append(seekBar5?.value).append(",")
            .append(seekBar6?.value).append(",")
            .append(seekBar7?.value).append(",")
            .append(seekBar8?.value).append(",")
            .append(seekBar9?.value).append(",")
            .append(seekBar10?.value).append(",")
            .append(seekBar11?.value).append(",")
            .append(seekBar12?.value).append(",")
            .append(seekBar13?.value).append(",")
            .append(seekBar14?.value).append(",")
            .append(seekBar15?.value).append(",")
            .append(seekBar16?.value).append(",")
            .append(seekBar17?.value).append(",")
            .append(seekBar18?.value).append(",")
            .append(seekBar19?.value).append(",")
            .append(seekBar20?.value).append(",")
            .append(seekBar21?.value).append(",")
            .append(seekBar22?.value).append(",")
            .append(seekBar23?.value).append(",")
            .append(seekBar24?.value).append(",")
            .append(seekBar25?.value).append(",")
            .append(seekBar26?.value).append(",")
            .append(seekBar27?.value).append(",")
            .append(seekBar28?.value).append(",")
            .append(seekBar29?.value).append(",")
            .append(seekBar30?.value).append(",")
            .append(seekBar31?.value).append(",")
            .append(seekBar32?.value).append(",")
            .append(seekBar33?.value).append(",")
            .append(seekBar34?.value).append(",")
            .append(seekBar35?.value).append(",")
            .append(seekBar36?.value).append(",")
            .append(seekBar37?.value)
            .toString()
    }





    /**
     * Wires the master slider like any other rule slider, with the fixed selector #mobileUI and
     * key my_seekBar33. For example, a value of 80 injects #mobileUI{opacity: 80.0%;!important}.
     */
    private fun masterOpacity(seekBar: Slider) {
        addListenerToSlider(
            seekBar,
            "#mobileUI{opacity: ",
            "%;!important}",
            "my_seekBar33"
        )
    }

    /**
     * This wrapper and the other slider wrappers pass their arguments unchanged to
     * addListenerToSlider. They differ only in name; the selector text and the key come from the
     * caller in onCreate.
     */
    private fun sliderSwap(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderKswap(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderReload(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderCrouch(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderJump(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderJoystick(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderShoot(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderAimShoot(seekBar: Slider, prefix: String, suffix: String, key: String) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    private fun sliderScope(
        seekBar: Slider,
        prefix: String,
        suffix: String,
        key: String
    ) {
        addListenerToSlider(
            seekBar,
            prefix,
            suffix,
            key
        )
    }

    /**
     * This stores the value under key and injects a width and height rule of value px,
     * built on a fresh builder each time. apply() writes asynchronously, so the value reaches disk
     * after this returns.
     */
    private fun scale(seekBar: Slider, prefix: String, key: String) {
        seekBar.addOnChangeListener(object : Slider.OnChangeListener {
            override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
                val seekbarProgress = slider.value
                // getScale appends width and height to the builder it is given, so each change
                // makes a new builder holding only the prefix. Reusing one builder would append
                // another width and height pair every time.
                injectNow(getScale(
                    seekbarProgress,
                    StringBuilder().append(prefix)
                ), webView)
                val sharedPreferences =
                    getSharedPreferences("my_preference", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putFloat(key, seekbarProgress)
                editor.apply()
            }
        })
    }

    /**
     * Attaches a change listener. On each value change it builds prefix + value + suffix, injects
     * the result into the page and writes the value under key with apply(). fromUser is not
     * checked, so a value set from code fires the same injection and write as a drag. The
     * preferences are fetched, and a new editor is made, on each change.
     */
    private fun addListenerToSlider(
        seekBar: Slider,
        prefix: String,
        suffix: String,
        key: String
    ) {
        seekBar.addOnChangeListener(object : Slider.OnChangeListener {
            override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
                val seekbarProgress = slider.value
                // For example, moving the aim X slider to 60 injects #mobileScope{left:
                // 60.0%!important} and stores 60.0 under my_seekBar1.
                injectNow(getRule(seekbarProgress, prefix, suffix), webView)
                val sharedPreferences =
                    getSharedPreferences("my_preference", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putFloat(key, seekbarProgress)
                editor.apply()
            }
        })
    }

    /**
     * Supplies the four script lines that create a text/css style element, fill it from
     * window.atob and append it. getBase64 places these lines into its script template.
     */
    private fun base64inject(css: String, webView: WebView) {
        return getBase64(
            css,
            webView,
            "var style = document.createElement('style');",
            "style.type = 'text/css';",
            "style.innerHTML = window.atob('",
            "parent.appendChild(style)"
        )
    }

    /**
     * Each call adds another style element to the current document and never removes the earlier
     * ones. After several changes to one slider, the page holds several rules for the same
     * selector and property, and where they tie in specificity and importance, the last one
     * appended wins.
     */
    private fun getBase64(
        css: String,
        webView: WebView,
        varStyle: String,
        setType: String,
        setStyle: String,
        appendChild: String
    ) {
        val encodedString: String
        try {
            val inputStream: InputStream =
                ByteArrayInputStream(css.toByteArray(Charsets.UTF_8))
            // ByteArrayInputStream.available() returns exactly the number of bytes left, so one
            // read fills the buffer with the whole UTF-8 encoding of css.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            // NO_WRAP keeps the output on one line. Base64 text uses only letters, digits, +, /
            // and =, so it can sit inside the double-quoted JavaScript literal without escaping,
            // whatever quotes or braces the CSS contains.
            encodedString = Base64.encodeToString(buffer, Base64.NO_WRAP);
            // evaluateJavascript must be called on the UI thread. runOnUiThread runs the block at
            // once when it is already on that thread, as it is for slider listeners, and posts it
            // otherwise.
            runOnUiThread(
                Runnable {
                    // The template expands to a function that is called immediately. const css
                    // holds the base64 text. The setStyle piece ends in window.atob(' and is
                    // followed by ' + css + ''), which produces style.innerHTML = window.atob('' +
                    // css + '') and so decodes css. The element is then appended to document.head,
                    // or to the root element when there is no head. The null argument means there
                    // is no result callback.
                    webView.evaluateJavascript(
                        """(function() {const css = "$encodedString";let parent = document.head || document.documentElement;
                                $varStyle
                                $setType
                                $setStyle' + css + '');
                                $appendChild
                                }());""".trimIndent(),  null
                    )

                }
            )
        } catch (e: Exception) {
            // If an exception is thrown while encoding or scheduling, only a stack trace is
            // printed, and that rule is not injected.
            e.printStackTrace()
        }
    }






    /**
     * Restores all 37 sliders from my_preference and rebuilds s1 to s37 in one pass. Each block
     * reads key my_seekBarN with a literal default for first launch, sets slider N to that value
     * and builds rule text from the selector pieces its listener uses. Position, opacity and the
     * joystick transform use getRule, and the other size sliders use getScale. This method injects
     * nothing itself; loadSaved does that later.
     */
    fun setSliderValues(
        seekBar1: Slider,
        seekBar2: Slider,
        seekBar3: Slider,
        seekBar4: Slider,
        seekBar5: Slider,
        seekBar6: Slider,
        seekBar7: Slider,
        seekBar8: Slider,
        seekBar9: Slider,
        seekBar10: Slider,
        seekBar11: Slider,
        seekBar12: Slider,
        seekBar13: Slider,
        seekBar14: Slider,
        seekBar15: Slider,
        seekBar16: Slider,
        seekBar17: Slider,
        seekBar18: Slider,
        seekBar19: Slider,
        seekBar20: Slider,
        seekBar21: Slider,
        seekBar22: Slider,
        seekBar23: Slider,
        seekBar24: Slider,
        seekBar25: Slider,
        seekBar26: Slider,
        seekBar27: Slider,
        seekBar28: Slider,
        seekBar29: Slider,
        seekBar30: Slider,
        seekBar31: Slider,
        seekBar32: Slider,
        seekBar33: Slider,
        seekBar34: Slider,
        seekBar35: Slider,
        seekBar36: Slider,
        seekBar37: Slider
    ) {


        // Reads the file the listeners write to. getFloat returns the literal default when a key
        // is absent, and it throws ClassCastException if the key holds a value that is not a
        // float.
        val sharedPreferences =  this.getSharedPreferences("my_preference", MODE_PRIVATE)



        // On first launch, no key is stored, so this returns 75f, the slider shows 75, and s1
        // becomes #mobileScope{left: 75.0%!important}.
        val seekbarValue1: Float = sharedPreferences.getFloat("my_seekBar1", 75f)
        // Material Slider rejects with an exception any value outside its valueFrom to valueTo
        // range or off its step size. Each stored or default value must therefore fit the range
        // that the layout gives that slider.
        seekBar1.value = seekbarValue1
        val seekbarCoordinate: String = "%!important}"
        val seekbarPath: String = "#mobileScope{left: "
        s1 = getRule(
            seekbarValue1,
            seekbarPath,
            seekbarCoordinate
        )


        val seekbarValue2: Float = sharedPreferences.getFloat("my_seekBar2", 40f)
        seekBar2.value = seekbarValue2
        val seekbarCoordinate2: String = "%!important}"
        val seekbarPath2: String = "#mobileScope{top: "
        s2 = getRule(
            seekbarValue2,
            seekbarPath2,
            seekbarCoordinate2
        )


        val seekbarValue3: Float = sharedPreferences.getFloat("my_seekBar3", 100f)
        seekBar3.value = seekbarValue3
        val seekbarCoordinate3: String = "%;!important}"
        val seekbarPath3: String = "#mobileScope{opacity: "
        s3 = getRule(
            seekbarValue3,
            seekbarPath3,
            seekbarCoordinate3
        )


        // Size blocks pass a new builder holding only the selector, because getScale appends to
        // it. The default of 40f gives s4 = #mobileScope{width:40.0px; height:40.0px}.
        val seekbarValue4: Float = sharedPreferences.getFloat("my_seekBar4", 40f)
        seekBar4.value = seekbarValue4
        val seekbarPath4: String = "#mobileScope{"
        s4 = getScale(seekbarValue4, StringBuilder().append(seekbarPath4))


        val seekbarValue5: Float = sharedPreferences.getFloat("my_seekBar5", 79f)
        seekBar5.value = seekbarValue5
        val seekbarCoordinate5: String = "%!important}"
        val seekbarPath5: String = "#mobileAimShoot{left: "
        s5 = getRule(
            seekbarValue5,
            seekbarPath5,
            seekbarCoordinate5
        )

        val seekbarValue6: Float = sharedPreferences.getFloat("my_seekBar6", 58f)
        seekBar6.value = seekbarValue6
        val seekbarCoordinate6: String = "%!important}"
        val seekbarPath6: String = "#mobileAimShoot{top: "
        s6 = getRule(
            seekbarValue6,
            seekbarPath6,
            seekbarCoordinate6
        )


        val seekbarValue7: Float = sharedPreferences.getFloat("my_seekBar7", 100f)
        seekBar7.value = seekbarValue7
        val seekbarCoordinate7: String = "%;!important}"
        val seekbarPath7: String = "#mobileAimShoot{opacity: "
        s7 = getRule(
            seekbarValue7,
            seekbarPath7,
            seekbarCoordinate7
        )


        val seekbarValue8: Float = sharedPreferences.getFloat("my_seekBar8", 70f)
        seekBar8.value = seekbarValue8
        val seekbarPath8: String = "#mobileAimShoot{"
        s8 = getScale(seekbarValue8, StringBuilder().append(seekbarPath8))


        val seekbarValue9: Float = sharedPreferences.getFloat("my_seekBar9", 6f)
        seekBar9.value = seekbarValue9
        val seekbarCoordinate9: String = "%!important}"
        val seekbarPath9: String = "#mobileShoot{left: "
        s9 = getRule(
            seekbarValue9,
            seekbarPath9,
            seekbarCoordinate9
        )


        val seekbarValue10: Float = sharedPreferences.getFloat("my_seekBar10", 28f)
        seekBar10.value = seekbarValue10
        val seekbarCoordinate10: String = "%!important}"
        val seekbarPath10: String = "#mobileShoot{top: "
        s10 = getRule(
            seekbarValue10,
            seekbarPath10,
            seekbarCoordinate10
        )

        val seekbarValue11: Float = sharedPreferences.getFloat("my_seekBar11", 100f)
        seekBar11.value = seekbarValue11
        val seekbarCoordinate11: String = "%;!important}"
        val seekbarPath11: String = "#mobileShoot{opacity: "
        s11 = getRule(
            seekbarValue11,
            seekbarPath11,
            seekbarCoordinate11
        )

        val seekbarValue12: Float = sharedPreferences.getFloat("my_seekBar12", 60f)
        seekBar12.value = seekbarValue12
        val seekbarPath12: String = "#mobileShoot{"
        s12 = getScale(seekbarValue12, StringBuilder().append(seekbarPath12))


        val seekbarValue13: Float = sharedPreferences.getFloat("my_seekBar13", 20f)
        seekBar13.value = seekbarValue13
        val seekbarCoordinate13: String = "%!important}"
        val seekbarPath13: String = "#mobileJoystick{left: "
        s13 = getRule(
            seekbarValue13,
            seekbarPath13,
            seekbarCoordinate13
        )

        val seekbarValue14: Float = sharedPreferences.getFloat("my_seekBar14", 69f)
        seekBar14.value = seekbarValue14
        val seekbarCoordinate14: String = "%!important}"
        val seekbarPath14: String = "#mobileJoystick{top: "
        s14 = getRule(
            seekbarValue14,
            seekbarPath14,
            seekbarCoordinate14
        )


        val seekbarValue15: Float = sharedPreferences.getFloat("my_seekBar15", 100f)
        seekBar15.value = seekbarValue15
        val seekbarCoordinate15: String = "%;!important}"
        val seekbarPath15: String = "#mobileJoystick{opacity: "
        s15 = getRule(
            seekbarValue15,
            seekbarPath15,
            seekbarCoordinate15
        )


        // The joystick size is a transform rule built with getRule. The default of 16.6f gives
        // #mobileJoystick{transform:scale(calc(( 16.6/50)*3));!important}, which is a scale near
        // 1.
        val seekbarValue16: Float = sharedPreferences.getFloat("my_seekBar16", 16.6f)
        seekBar16.value = seekbarValue16
        val seekbarCoordinate16: String = "/50)*3));!important}"
        val seekbarPath16: String = "#mobileJoystick{transform:scale(calc(( "
        s16 = getRule(
            seekbarValue16,
            seekbarPath16,
            seekbarCoordinate16
        )


        val seekbarValue17: Float = sharedPreferences.getFloat("my_seekBar17", 89f)
        seekBar17.value = seekbarValue17
        val seekbarCoordinate17: String = "%!important}"
        val seekbarPath17: String = "#mobileJump{left: "
        s17 = getRule(
            seekbarValue17,
            seekbarPath17,
            seekbarCoordinate17
        )


        val seekbarValue18: Float = sharedPreferences.getFloat("my_seekBar18", 50f)
        seekBar18.value = seekbarValue18
        val seekbarCoordinate18: String = "%!important}"
        val seekbarPath18: String = "#mobileJump{top: "
        s18 = getRule(
            seekbarValue18,
            seekbarPath18,
            seekbarCoordinate18
        )

        val seekbarValue19: Float =  sharedPreferences.getFloat("my_seekBar19", 100f)
        seekBar19.value = seekbarValue19
        val seekbarCoordinate19: String = "%;!important}"
        val seekbarPath19: String = "#mobileJump{opacity: "
        s19 = getRule(
            seekbarValue19,
            seekbarPath19,
            seekbarCoordinate19
        )

        val seekbarValue20: Float =  sharedPreferences.getFloat("my_seekBar20", 40f)
        seekBar20.value = seekbarValue20
        val seekbarPath20: String = "#mobileJump{"
        s20 = getScale(seekbarValue20, StringBuilder().append(seekbarPath20))


        val seekbarValue21: Float =  sharedPreferences.getFloat("my_seekBar21", 83f)
        seekBar21.value = seekbarValue21
        val seekbarCoordinate21: String = "%!important}"
        val seekbarPath21: String = "#mobileCrouch{left: "
        s21 = getRule(seekbarValue21, seekbarPath21, seekbarCoordinate21)


        val seekbarValue22: Float =  sharedPreferences.getFloat("my_seekBar22", 82f)
        seekBar22.value = seekbarValue22
        val seekbarCoordinate22: String = "%!important}"
        val seekbarPath22: String = "#mobileCrouch{top: "
        s22 = getRule(seekbarValue22, seekbarPath22, seekbarCoordinate22)


        val seekbarValue23: Float =  sharedPreferences.getFloat("my_seekBar23", 99f)
        seekBar23.value = seekbarValue23
        val seekbarCoordinate23: String = "%;!important}"
        val seekbarPath23: String = "#mobileCrouch{opacity: "
        s23 = getRule(
            seekbarValue23,
            seekbarPath23,
            seekbarCoordinate23
        )


        val seekbarValue24: Float =  sharedPreferences.getFloat("my_seekBar24", 40f)
        seekBar24.value = seekbarValue24
        val seekbarPath24: String = "#mobileCrouch{"
        s24 = getScale(seekbarValue24, StringBuilder().append(seekbarPath24))


        val seekbarValue25: Float =  sharedPreferences.getFloat("my_seekBar25", 71f)
        seekBar25.value = seekbarValue25
        val seekbarCoordinate25: String = "%!important}"
        val seekbarPath25: String = "#mobileReload{left: "
        s25 = getRule(
            seekbarValue25,
            seekbarPath25,
            seekbarCoordinate25
        )


        val seekbarValue26: Float =  sharedPreferences.getFloat("my_seekBar26", 71f)
        seekBar26.value = seekbarValue26
        val seekbarCoordinate26: String = "%!important}"
        val seekbarPath26: String = "#mobileReload{top: "
        s26 = getRule(
            seekbarValue26,
            seekbarPath26,
            seekbarCoordinate26
        )


        val seekbarValue27: Float =  sharedPreferences.getFloat("my_seekBar27", 99f)
        seekBar27.value = seekbarValue27
        val seekbarCoordinate27: String = "%;!important}"
        val seekbarPath27: String = "#mobileReload{opacity: "
        s27 = getRule(
            seekbarValue27,
            seekbarPath27,
            seekbarCoordinate27
        )


        val seekbarValue28: Float =  sharedPreferences.getFloat("my_seekBar28", 40f)
        seekBar28.value = seekbarValue28
        val seekbarPath28: String = "#mobileReload{"
        s28 = getScale(seekbarValue28, StringBuilder().append(seekbarPath28))

        val seekbarValue29: Float =  sharedPreferences.getFloat("my_seekBar29", 50f)
        seekBar29.value = seekbarValue29
        val seekbarCoordinate29: String = "%!important}"
        val seekbarPath29: String = "#mobileSwap{margin-left: "
        s29 = getRule(
            seekbarValue29,
            seekbarPath29,
            seekbarCoordinate29
        )


        val seekbarValue30: Float =  sharedPreferences.getFloat("my_seekBar30", 82f)
        seekBar30.value = seekbarValue30
        val seekbarCoordinate30: String = "%!important}"
        val seekbarPath30: String = "#mobileSwap{top: "
        s30 = getRule(
            seekbarValue30,
            seekbarPath30,
            seekbarCoordinate30
        )


        val seekbarValue31: Float =  sharedPreferences.getFloat("my_seekBar31", 100f)
        seekBar31.value = seekbarValue31
        val seekbarCoordinate31: String = "%;!important}"
        val seekbarPath31: String = "#mobileSwap{opacity: "
        s31 = getRule(
            seekbarValue31,
            seekbarPath31,
            seekbarCoordinate31
        )


        val seekbarValue32: Float =  sharedPreferences.getFloat("my_seekBar32", 40f)
        seekBar32.value = seekbarValue32
        val seekbarPath32: String = "#mobileSwap{"
        s32 = getScale(seekbarValue32, StringBuilder().append(seekbarPath32))


        // Master opacity builds its prefix from two parts, #mobileUI{ and opacity: . This gives
        // #mobileUI{opacity: 100.0%;!important} by default, with the same prefix text that
        // masterOpacity passes to its listener.
        val seekbarValue33: Float =  sharedPreferences.getFloat("my_seekBar33", 100f)
        seekBar33.value = seekbarValue33
        val seekbarPath33: String = "#mobileUI{"
        val seekbarCoordinate33: String = "%;!important}"
        s33 = getRule(
            seekbarValue33,
            StringBuilder().append(seekbarPath33).append("opacity: ").toString(),
            seekbarCoordinate33
        )

        // The kSwap blocks join the selector and the property with + instead of using separate
        // prefix strings. The defaults 52, 64, 100 and 40 set the left margin, top, opacity and a
        // 40 px size.
        val seekbarValue34: Float =  sharedPreferences.getFloat("my_seekBar34", 52f)
        seekBar34.value = seekbarValue34
        val seekbarPath34: String = "#mobileKSwap{"
        val seekbarCoordinate34: String = "%!important}"
        s34 = getRule(
            seekbarValue34,
            seekbarPath34 + "margin-left: ",
            seekbarCoordinate34
        )

        val seekbarValue35: Float =  sharedPreferences.getFloat("my_seekBar35", 64f)
        seekBar35.value = seekbarValue35
        val seekbarPath35: String = "#mobileKSwap{"
        val seekbarCoordinate35: String = "%!important}"
        s35 = getRule(
            seekbarValue35,
            seekbarPath35 + "top: ",
            seekbarCoordinate35
        )

        val seekbarValue36: Float =  sharedPreferences.getFloat("my_seekBar36", 100f)
        seekBar36.value = seekbarValue36
        val seekbarPath36: String = "#mobileKSwap{"
        val seekbarCoordinate36: String = "%;!important}"
        s36 = getRule(
            seekbarValue36,
            seekbarPath36 + "opacity: ",
            seekbarCoordinate36
        )

        val seekbarValue37: Float =  sharedPreferences.getFloat("my_seekBar37", 40f)
        seekBar37.value = seekbarValue37
        val seekbarPath37: String = "#mobileKSwap{"
        s37 = getScale(seekbarValue37, StringBuilder().append(seekbarPath37))
    }




    /**
     * Injects all 37 cached rules in order, each through its own evaluateJavascript call and new
     * style element. It is called from doUpdateVisitedHistory, and because it reads the s fields,
     * setSliderValues must already have run.
     */
    fun loadSaved(webView: WebView) {
        injectNow(s1, webView);
        injectNow(s2, webView);
        injectNow(s3, webView);
        injectNow(s4, webView);
        injectNow(s5, webView);
        injectNow(s6, webView);
        injectNow(s7, webView);
        injectNow(s8, webView);
        injectNow(s9, webView);
        injectNow(s10, webView);
        injectNow(s11, webView);
        injectNow(s12, webView);
        injectNow(s13, webView);
        injectNow(s14, webView);
        injectNow(s15, webView);
        injectNow(s16, webView);
        injectNow(s17, webView);
        injectNow(s18, webView);
        injectNow(s19, webView);
        injectNow(s20, webView);
        injectNow(s21, webView);
        injectNow(s22, webView);
        injectNow(s23, webView);
        injectNow(s24, webView);
        injectNow(s25, webView);
        injectNow(s26, webView);
        injectNow(s27, webView);
        injectNow(s28, webView);
        injectNow(s29, webView);
        injectNow(s30, webView);
        injectNow(s31, webView);
        injectNow(s32, webView);
        injectNow(s33, webView);
        injectNow(s34, webView);
        injectNow(s35, webView);
        injectNow(s36, webView);
        injectNow(s37, webView);
    }

    /**
     * Appends to the caller's builder and returns its whole text, so the result includes the
     * prefix. A builder holding #mobileJump{ with value 40f gives #mobileJump{width:40.0px;
     * height:40.0px}. The builder is changed in place, which is why callers pass a new one each
     * time.
     */
    private fun getScale(value: Float, sb: StringBuilder): String {
        sb.append("width:").append(value).append("px; height:")
            .append(value).append("px}")
        return sb.toString()

    }

    /**
     * Plain concatenation with Float.toString, which prints whole numbers as 6.0 and prints 16.6f
     * as 16.6. For example, 6f between #mobileShoot{left: and %!important} gives
     * #mobileShoot{left: 6.0%!important}.
     */
    private fun getRule(value: Float, prefix: String, suffix: String): String {
        return (prefix
                + value.toString() + suffix)
    }


    /**
     * The single entry point for page styling. Every rule, whether it comes from a listener or
     * from loadSaved, goes through base64inject.
     */
    private fun injectNow(css: String, webView: WebView) {
        base64inject(css, webView)
    }

    /**
     * Blanks the page first, then starts a new MainActivity and finishes this activity and the
     * rest of its affinity group. The new instance runs onCreate from the start, reloading the
     * site and re-reading stored values. runOnUiThread runs the blank load at once when restart is
     * already on the UI thread.
     */
    public fun restart() {
        runOnUiThread({ webView.loadUrl("about:blank") })
        startActivity(Intent(this, MainActivity::class.java))
        finishAffinity()
    }

    /**
     * Back navigates within the WebView's own history first. Only when there is no page to go back
     * to does the default handling run, which finishes the activity.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Re-applies immersive mode on every focus change, whether focus is gained or lost, such as
     * when a dialog opens or closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        hideSystemUI()
    }

    /**
     * saveState stores the WebView's back/forward list in the same bundle the activity saves,
     * after super has written the view state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    /**
     * This runs after onStart, so onCreate has already called loadUrl. restoreState then restores
     * the saved back/forward list into the same WebView.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }


    /**
     * With IMMERSIVE_STICKY, a swipe from the edge shows the bars briefly, and they hide again on
     * their own. The LAYOUT flags keep content laid out as if the bars were absent, so the page
     * does not resize when they appear.
     */
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN  // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Calls WebView.onResume before the activity's own onResume each time the activity returns to
     * the foreground.
     */
    public override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    fun Activity.displayMetrics(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }




    /**
     * Only levels at or above TRIM_MEMORY_RUNNING_LOW (10) are logged and forwarded to super. A
     * lower level, such as TRIM_MEMORY_RUNNING_MODERATE (5), returns without doing anything.
     */
    override fun onTrimMemory(level: Int) {
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            Log.i("trim", "memory")
            super.onTrimMemory(level)
        }
    }

}
