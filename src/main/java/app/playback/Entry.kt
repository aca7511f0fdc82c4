package app.playback

import com.example.myapplication.media.source.VetroVideo

/** Cached video together with the time it expires. */
internal data class Entry(val video: VetroVideo, val expiresAt: Long)
