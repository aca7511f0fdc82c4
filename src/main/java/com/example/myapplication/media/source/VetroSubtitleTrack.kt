/*
 * Serializable subtitle track that needs url and lang; mimeType defaults to text/vtt, and id and
 * label to null.
 */
package com.example.myapplication.media.source

import kotlinx.serialization.Serializable

@Serializable
data class VetroSubtitleTrack(
    val url: String,
    val lang: String,
    val mimeType: String = "text/vtt",
    val id: String? = null,
    val label: String? = null,
)
