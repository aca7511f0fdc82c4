/*
 * Models a tag as a serializable object carrying only its attributes.
 */
package com.example.myapplication.manga.source

import com.example.myapplication.network.mangadex.TagAttributesDto
import kotlinx.serialization.Serializable

/**
 * Attributes has no default, so decoding fails without it.
 */
@Serializable
data class TagDto(
    val attributes: TagAttributesDto,
)
