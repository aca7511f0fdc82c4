/*
 * Serializable title set; any language absent from the input decodes as null.
 */
package com.example.myapplication.manga.source

import kotlinx.serialization.Serializable

@Serializable
data class InkstoryName(
    val en: String? = null,
    val ru: String? = null,
    val original: String? = null,
)
