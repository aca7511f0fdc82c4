package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

/**
 * A Stremio addon's manifest.json: its [id] and [name], the [resources] it serves ("stream", ...),
 * the content [types] ("movie", "series") and the id prefixes ("tt", ...) it answers for.
 */
@Serializable
data class StremioManifest(
    val id: String,
    val name: String,
    val resources: List<String> = emptyList(),
    val types: List<String> = emptyList(),
    val idPrefixes: List<String> = emptyList(),
)
