package com.example.myapplication.media.source

import kotlinx.serialization.Serializable

/**
 * Where a video's credentials may be sent: [url] (without query or fragment) and, when
 * [allowSubpaths] is set, the paths below it.
 */
@Serializable
data class PlaybackCredentialScope(
    val url: String,
    val allowSubpaths: Boolean,
)
