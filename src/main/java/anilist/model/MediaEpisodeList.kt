/*
 * Mirrors the Media selection of EpisodeArtworkQuery; the episode list and each entry in it may be
 * null.
 */
package anilist.model

public data class MediaEpisodeList(
    public val id: Int,
    public val coverImage: CoverImage3?,
    public val streamingEpisodes: List<StreamingEpisode?>?
) {
    public override fun toString(): String =
            "Media(id=$id, coverImage=$coverImage, streamingEpisodes=$streamingEpisodes)"
}
