package com.example.myapplication.media.subtitles.whisper

import kotlinx.serialization.Serializable

/**
 * Serializable transcript produced by a Whisper [model], with the requested and detected language.
 */
@Serializable
internal data class CachedTranscript(
    val model: String,
    val language: String?,
    val detectedLanguage: String? = null,
    val covered: List<String> = emptyList(),
    val cues: List<String> = emptyList(),
)
