package com.example.myapplication.media.source.movieseries.custom

import com.example.myapplication.media.source.movieseries.ProviderCapability
import kotlinx.serialization.Serializable

/** The manifest of a custom source: its [id], its [name] and what it supports. */
@Serializable
data class VetroSourceManifest(
    val id: String,
    val name: String,
    val capabilities: Set<ProviderCapability> = emptySet(),
)
