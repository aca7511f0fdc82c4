package com.example.myapplication

import android.content.Context
import android.util.Log
import android.webkit.WebSettings

/**
 * Loads the WebView runtime off the main thread: reading the default user agent makes the system
 * load the WebView provider, so the first WebView the app shows later opens without that delay.
 * A device without a WebView provider only logs the failure.
 */
fun preloadWebR(context: Context) {
    try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Exception) {
        Log.w("VetroApplication", "WebView preload failed", e)
    }
}
