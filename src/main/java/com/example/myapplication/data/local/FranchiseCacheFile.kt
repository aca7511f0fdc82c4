package com.example.myapplication.data.local

import com.example.myapplication.network.FranchiseLinks
import kotlinx.serialization.Serializable

/** One cached franchise link set with the time (epoch ms) it was saved. */
@Serializable
data class FranchiseCacheEntry(
    val links: FranchiseLinks,
    val timestamp: Long,
)

/** The content of franchise_links.json: every cached entry. */
@Serializable
data class FranchiseCacheFile(
    val entries: List<FranchiseCacheEntry> = emptyList(),
)
