/*
 * Holds one result page: paging info and the matched media list.
 */
package anilist.model

data class MediaPage(
    val pageInfo: PageInfo?,
    val media: List<MediumWithEpisodeCheck>?,
) {
    override fun toString(): String {
        return "Page(pageInfo=$pageInfo, media=$media)"
    }
}
