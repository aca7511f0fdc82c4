package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

/**
 * One span of the book text placed on the audio timeline: its time range, the character range of
 * the span in the text, the span's index, how sure the aligner is (0..1), and whether the end was
 * run out to the window end for lack of an anchor.
 */
@Serializable
data class AlignedCue(
    val startMs: Long,
    val endMs: Long,
    val startTextIdx: Int,
    val endTextIdx: Int,
    val spanIdx: Int,
    val confidence: Float,
    val extrapolated: Boolean,
)
