/*
 * Serializable record of an installed source definition, enabled by default, with optional
 * sourceUrl and installedAt defaulting to 0.
 */
package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

@Serializable
data class InstalledSource(
    val key: String,
    val displayName: String,
    val definition: InstalledSourceDefinition,
    val enabled: Boolean = true,
    val sourceUrl: String? = null,
    val installedAt: Long = 0L,
)
