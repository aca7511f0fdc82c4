/*
 * Keeps an authenticated video's headers bound to its credential scope, both when filtering
 * headers per URL and when configuring an HTTP client for the video.
 */
package app.episodes2

import com.example.myapplication.media.source.VetroVideo
import okhttp3.OkHttpClient

// Authenticated videos only send their headers to URLs inside the credential scope.
fun VetroVideo.filterRequiredHeaders(requestUrl: String): Map<String, String> {
  val headers = this.headers
  if (auth == null) return headers
  // A video with auth but no scope sends no headers at all.
  val scope = credentialScope ?: return emptyMap()
  // The scope is rebuilt with an empty root path, and if that fails no headers are sent.
  val targetScope = WebCredentialScope.of(scope.url, "", scope.allowSubpaths) ?: return emptyMap()
  return if (targetScope.matches(requestUrl)) headers else emptyMap()
}

fun OkHttpClient.withVideoInterceptor(video: VetroVideo): OkHttpClient {
  val requestHeaders = video.headers
  // Only authenticated videos with headers get a changed client, whose disabled redirects return
  // 3xx responses instead of following them automatically; header names are lowercased because
  // HTTP names are case-insensitive.
  return if (video.auth != null && requestHeaders.isNotEmpty()) {
    newBuilder()
      .followRedirects(false)
      .followSslRedirects(false)
      .addNetworkInterceptor(
        EpisodeBounds(
          video = video,
          requiredHeaderNames = requestHeaders.keys.map { it.lowercase() }.toSet(),
        )
      )
      .build()
  } else {
    this
  }
}
