package app.episodes2

import com.example.myapplication.media.source.VetroVideo
import java.net.URI

/** Checks and trims the videos handed to the background download worker. */
object UrlPathMatcher {
    /**
     * True for a plain http(s) URL without credentials in it, of a video that carries no server
     * login: only such a URL may be written into the worker's input data.
     */
    fun isDirectUrl(video: VetroVideo): Boolean {
        if (video.auth != null || video.credentialScope != null) return false
        val uri = runCatching { URI(video.url) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        return (scheme == "http" || scheme == "https") && uri.host != null && uri.rawUserInfo == null
    }

    /** The video as the worker reads it: url, quality, label and headers; tracks and skip marks are dropped. */
    fun prepare(video: VetroVideo): VetroVideo =
        video.copy(subtitles = emptyList(), externalSubtitles = emptyList(), timestamps = emptyList())
}
