package com.solronex.client

import android.webkit.WebView

/**
 * Injects a script into the page's head that is built around a base 64 encoded value.
 * Builds the script in fixed order and appends "');" right after encoded, so the earlier parts
 * must open what that closes.
 */
class Base64ScriptRunnable(private val webView: WebView, private val part1: String, private val part2: String, private val part3: String, private val encoded: String, private val part4: String) : Runnable {
    override fun run() {
        webView.loadUrl("javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" + part1 + part2 + part3 + encoded + "');" + part4 + "" + "})()")
    }
}
