package com.example.myapplication.media.subtitles.whisper

import kotlinx.serialization.Serializable

/**
 * One timed subtitle line from a Whisper transcript: [startMs] to [endMs] with its [text].
 */
@Serializable
data class SubtitleCue(
    val startMs: Long,
    val endMs: Long,
    val text: String,
)
