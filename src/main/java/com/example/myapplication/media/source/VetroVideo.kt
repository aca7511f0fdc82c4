package com.example.myapplication.media.source

import kotlinx.serialization.Serializable

/**
 * One playable stream of a hoster: its [url] and [quality] label, the request [headers] it needs,
 * its subtitle tracks and skip timestamps. [auth] is set for videos of a personal server; their
 * headers are only sent inside [credentialScope].
 */
@Serializable
data class VetroVideo(
    val url: String,
    val quality: String = "",
    val headers: Map<String, String> = emptyMap(),
    val height: Int? = null,
    val label: String = "",
    val tag: String? = null,
    val subtitles: List<VetroSubtitleTrack> = emptyList(),
    val externalSubtitles: List<VetroSubtitleTrack> = emptyList(),
    val timestamps: List<VetroTimestamp> = emptyList(),
    val downloadAllowed: Boolean = true,
    val auth: String? = null,
    val credentialScope: PlaybackCredentialScope? = null,
    val audioTracks: List<VetroAudioTrack> = emptyList(),
    /** When the player last switched to this video; a switch back to the same one is a change too. */
    val updatedAt: Long = 0L,
    /** The HLS variant address a player session was held to, whose play time the session reports; null when none. */
    val forcedHlsVariant: String? = null,
    /** The group of renditions (a voice-over) the video belongs to; null when the source names none. */
    val group: String? = null,
)

/** An audio track served apart from the video (another dub), played alongside it. */
@Serializable
data class VetroAudioTrack(
    val url: String,
    val lang: String,
)
