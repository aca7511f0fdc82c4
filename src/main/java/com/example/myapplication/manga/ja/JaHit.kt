package com.example.myapplication.manga.ja

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.Serializable

/** One Japanese source on which a series was found: the source, the item's id there and its title. */
@Serializable
data class JaHit(val sourceId: MangaSourceId, val itemId: String, val itemTitle: String)
