/*
 * Serializable tag wrapper; attributes has no default, so a missing field fails decoding.
 */
package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

@Serializable
data class TagDto(val attributes: TagAttributesDto)
