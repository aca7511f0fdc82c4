package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * Fetch rate-limit hint.
 */
@Serializable
data class PackageRateLimit(
    val perSecond: Double = 2.0,
    val burst: Double = 4.0,
)
