/*
 * One relationship entry by id and type; absent attributes decode as null.
 */
package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

@Serializable
data class RelationshipDto(
    val id: String,
    val type: String,
    val attributes: RelationshipAttributesDto? = null
)
