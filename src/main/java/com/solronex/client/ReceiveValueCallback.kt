/*
 * Shared singleton that takes a Boolean result, null included, and ignores it.
 */
package com.solronex.client

import android.webkit.ValueCallback

object ReceiveValueCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {

    }
}
