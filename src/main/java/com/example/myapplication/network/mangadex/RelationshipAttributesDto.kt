package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

/**
 * fileName defaults to null, so relationship attributes without that key still decode.
 */
@Serializable
data class RelationshipAttributesDto(
    val fileName: String? = null
)
