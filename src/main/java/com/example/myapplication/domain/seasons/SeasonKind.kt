package com.example.myapplication.domain.seasons

import kotlinx.serialization.Serializable

/** What a [SeasonInfo] stands for: a regular season or a special. */
@Serializable
enum class SeasonKind {
    Season,
    Special,
}
