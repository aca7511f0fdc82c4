/*
 * Serializable chain of a required lookup step plus optional movie and series requests, which are
 * null when omitted.
 */
package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

@Serializable
data class ManifestChain(
    val lookup: ManifestLookupStep,
    val movie: ManifestRequest? = null,
    val series: ManifestRequest? = null,
)
