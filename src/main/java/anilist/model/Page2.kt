/*
 * Holds one page of episode-check media together with its paging info.
 */
package anilist.model

import kotlin.collections.List

data class Page2(
    val pageInfo: PageInfo?,
    val media: List<MediumEpisodeCheckData?>?,
) {
    override fun toString() = "Page(pageInfo=$pageInfo, media=$media)"
}
