package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

/**
 * fileName (cover art) and name (author, artist) default to null, so relationship attributes
 * without those keys still decode.
 */
@Serializable
data class RelationshipAttributesDto(
    val fileName: String? = null,
    val name: String? = null
)
