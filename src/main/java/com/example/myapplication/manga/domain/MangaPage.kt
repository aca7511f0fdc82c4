package com.example.myapplication.manga.domain

import kotlinx.serialization.Serializable

/** One page image of a chapter; [headers] are sent with the image request. */
@Serializable
data class MangaPage(
    val index: Int,
    val imageUrl: String,
    val headers: Map<String, String> = emptyMap(),
)
