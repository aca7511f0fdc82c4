package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

/**
 * Per-title tracking settings, stored as JSON under the title's tracking key. startDay and endDay
 * are epoch days; manuallySet marks days the user picked, which automatic filling leaves alone.
 */
@Serializable
data class TitleTrackingPreferences(
    val enabled: Boolean = false,
    val dismissed: Boolean = false,
    val manuallySet: Boolean = false,
    val startDay: Long? = null,
    val endDay: Long? = null,
)
