/*
 * Holds one media list entry: its id, the media id, a Kind status, progress and an optional media
 * summary.
 */
package anilist.model

import app.empty.Kind

data class MediaListEntry(
    val id: Int,
    val mediaId: Int,
    val status: Kind?,
    val progress: Int?,
    val media: MediaSummary?,
) {
    override fun toString(): String {
        return "Entry(id=$id, mediaId=$mediaId, status=$status, progress=$progress, media=$media)"
    }
}
