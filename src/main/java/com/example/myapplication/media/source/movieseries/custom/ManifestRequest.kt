package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

/**
 * The request a manifest chain sends for a movie or a series episode once the lookup step found
 * the title: its [path] below the source (with {placeholders}) and its [method], GET when absent.
 */
@Serializable
data class ManifestRequest(
    val path: String,
    val method: String = "GET",
)
