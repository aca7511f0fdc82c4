/*
 * Serializable hoster record; only name is required, and the other fields default to empty, null
 * or false.
 */
package com.example.myapplication.media.source

import kotlinx.serialization.Serializable

@Serializable
data class VetroHoster(
    val name: String,
    val url: String = "",
    val videos: List<VetroVideo>? = null,
    val skipReference: VetroSkipReference? = null,
    val lazy: Boolean = false,
)
