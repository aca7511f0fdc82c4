package com.example.myapplication.manga.domain

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.KSerializer

/**
 * Hands back the one shared serializer object, so no instance is built per call.
 */
public object MangaSourceIdCompanion {
    /**
     * Returns the serializer for the [MangaSourceId] inline class.
     */
    public fun serializer(): KSerializer<MangaSourceId> = com.example.myapplication.manga.domain.MangaSourceIdSerializer
}
