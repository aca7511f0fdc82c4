/*
 * Serializable per-provider health record whose defaults mean no outcomes recorded, no failures
 * and no cooldown.
 */
package com.example.myapplication.media.source.movieseries

import kotlinx.serialization.Serializable

@Serializable
data class ProviderHealth(
    val lastSuccessAt: Long? = null,
    val lastFailureAt: Long? = null,
    val consecutiveFailures: Int = 0,
    val averageLatencyMs: Long = 0,
    val temporarilyDisabledUntil: Long? = null,
)
