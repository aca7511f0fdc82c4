/*
 * Serializable chapter record holding an id, attributes and relationship entries.
 */
package com.example.myapplication.manga.source

import com.example.myapplication.network.mangadex.RelationshipDto
import kotlinx.serialization.Serializable

/**
 * Missing relationships decode as an empty list; entries may be null.
 */
@Serializable
data class ChapterDto(
    val id: String,
    val attributes: ChapterAttributesDto,
    val relationships: List<RelationshipDto?> = listOf()
)
