package com.example.myapplication.network

import kotlinx.serialization.Serializable

/** The franchise links of one anime: its ids and the related anime AniList lists for it. */
@Serializable
data class FranchiseLinks(
    val anilistId: Int,
    val malId: Int?,
    val links: List<FranchiseLink>,
)

/** One related anime: its ids and AniList's relation type (PREQUEL, SEQUEL, ...). */
@Serializable
data class FranchiseLink(
    val anilistId: Int,
    val malId: Int?,
    val relationType: String,
)
