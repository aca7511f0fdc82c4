/*
 * Serializable pairing of a revision number, default zero, with feedback entries, default empty.
 */
package com.example.myapplication.domain.recommendations

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackState(
    val revision: Int = 0,
    val entries: List<FeedbackEntry> = emptyList()
)
