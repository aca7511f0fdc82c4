package com.example.myapplication.media.source

import app.skip.ChapterId
import kotlinx.serialization.Serializable

/**
 * A skippable part of a video (opening, ending, recap, preview) from [startMs] to [endMs].
 */
@Serializable
data class VetroTimestamp(
    val startMs: Long,
    val endMs: Long,
    val kind: ChapterId,
)
