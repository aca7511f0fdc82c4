package com.example.myapplication.domain.seasons

import com.example.myapplication.domain.seasons.SeasonKind
import kotlinx.serialization.KSerializer

/** Gives the cached serializer of [SeasonKind]. */
class `SeasonKind$Companion` {
    /**
     * Delegates to the serializer generated for SeasonKind, so both return the same encoding.
     */
    fun serializer(): KSerializer<SeasonKind> = SeasonKind.serializer()
}
