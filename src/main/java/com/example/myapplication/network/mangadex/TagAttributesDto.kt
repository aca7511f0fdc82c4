/*
 * Serializable tag attributes whose name map defaults to empty when missing.
 */
package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

@Serializable
data class TagAttributesDto(val name: Map<String, String> = emptyMap())
