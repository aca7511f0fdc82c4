package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

/** A single timed text segment. */
@Serializable
data class DeviceCue(
    val startMs: Long,
    val endMs: Long,
    val text: String,
)
