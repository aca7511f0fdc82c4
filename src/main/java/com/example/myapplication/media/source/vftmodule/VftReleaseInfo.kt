package com.example.myapplication.media.source.vftmodule

import app.di.modules.ReleaseTitleParser
import kotlinx.serialization.Serializable

/**
 * What a torrent release title tells: titles, year, seasons/episodes, quality, studios and audio.
 * Built by [ReleaseTitleParser.parseRelease]; `VftReleaseInfo(title)` parses [rawTitle].
 */
@Serializable
data class VftReleaseInfo(
    val rawTitle: String,
    val titleRu: String?,
    val titleEn: String?,
    val year: Int?,
    val seasons: List<Int>,
    val episodes: List<Int>,
    val quality: String?,
    val studios: List<String>,
    val isDubbing: Boolean,
    val hasRussianAudio: Boolean,
    val videoCodec: String?,
    val ripType: String?,
) {
    companion object {
        operator fun invoke(rawTitle: String): VftReleaseInfo = ReleaseTitleParser.parseRelease(rawTitle)
    }
}
