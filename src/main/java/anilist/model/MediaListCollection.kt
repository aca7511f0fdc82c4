/*
 * Holds one chunk of list entries and a flag telling whether another chunk follows.
 */
package anilist.model

import kotlin.collections.List

data class MediaListCollection(
    val hasNextChunk: Boolean?,
    val lists: List<MediaListEntries?>?,
)
