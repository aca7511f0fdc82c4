package com.example.myapplication.media.source.vftmodule

import kotlinx.serialization.Serializable

/**
 * One torrent release. [parsedInfo] defaults to release info parsed from [title].
 */
@Serializable
data class VftTorrentItem(
    val title: String,
    val magnetUrl: String,
    val torrentUrl: String? = null,
    val infoHash: String,
    val sizeBytes: Long = 0L,
    val seeders: Int = 0,
    val leechers: Int = 0,
    val tracker: String,
    val parsedInfo: VftReleaseInfo = VftReleaseInfo(title),
)
