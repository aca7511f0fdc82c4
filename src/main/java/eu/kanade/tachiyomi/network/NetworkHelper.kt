package eu.kanade.tachiyomi.network

import android.content.Context
import app.net.StubRoute
import okhttp3.OkHttpClient

/**
 * Stand-in for the extension library's network helper: the HTTP client extensions make their
 * requests with. It goes through the app's stand-in route like the app's own clients.
 */
class NetworkHelper(context: Context) {
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(StubRoute).build()
}
