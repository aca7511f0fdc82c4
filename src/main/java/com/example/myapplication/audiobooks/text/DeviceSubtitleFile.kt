package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

/**
 * The device's transcript of one book, as SubtitleLoader caches it: the audio it was made from, the
 * model, the start of each transcribed block (ms) and the cues found so far.
 */
@Serializable
data class DeviceSubtitleFile(
    val audioFingerprint: String,
    val model: String,
    val blocks: List<Long>,
    val cues: List<DeviceCue>,
)
