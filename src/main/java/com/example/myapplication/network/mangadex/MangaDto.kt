package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

/**
 * Only id and attributes are required; a missing relationships array decodes as empty instead of
 * failing.
 */
@Serializable
data class MangaDto(
    val id: String,
    val attributes: MangaAttributesDto,
    val relationships: List<RelationshipDto> = emptyList()
) {
    /** The English title, else the first title given. */
    val title: String?
        get() = attributes.title["en"] ?: attributes.title.values.firstOrNull()
}
