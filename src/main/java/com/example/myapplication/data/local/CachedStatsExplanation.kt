package com.example.myapplication.data.local

import kotlinx.serialization.Serializable

/**
 * An AI-written explanation of one stats card: [cacheKey] names the card and language,
 * [contentHash] the request it answered, so a changed request makes it stale.
 */
@Serializable
data class CachedStatsExplanation(
    val cacheKey: String,
    val contentHash: String,
    val explanation: String,
    val generatedAtMillis: Long,
)
