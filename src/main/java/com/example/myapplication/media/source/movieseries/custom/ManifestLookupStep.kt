/*
 * Serializable step with a path and an extract string; the method defaults to GET when omitted.
 */
package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

@Serializable
data class ManifestLookupStep(
    val path: String,
    val method: String = "GET",
    val extract: String,
)
