package com.example.myapplication.manga.ja

import kotlinx.serialization.Serializable

/**
 * Outcome of matching a series to the English catalog, stored by series title: the catalog's
 * manga id and title, or nulls for a miss, and when the lookup ran.
 */
@Serializable
data class EnMatch(
    val mangaId: String? = null,
    val title: String? = null,
    val checkedAt: Long = 0L,
)
