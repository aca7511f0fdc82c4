/*
 * Holds one computed list of recommendation items with its time, library signature, confidence and
 * settings; every field after confidence has a default.
 */
package com.example.myapplication.domain.recommendations

import kotlinx.serialization.Serializable

/**
 * When kotlinx.serialization decodes this, any defaulted field missing from the input takes its
 * default.
 */
@Serializable
data class RecommendationsSnapshot(
    val items: List<RecommendationItem>,
    val computedAtMillis: Long,
    val librarySignature: String,
    val confidence: Float,
    val isColdStart: Boolean = false,
    val language: String = "EN",
    val feedbackRevision: Int = 0,
    val mix: ContentMix = ContentMix(),
    val scorerVersion: Int = 1,
    val sourceFlags: String = "",
)
