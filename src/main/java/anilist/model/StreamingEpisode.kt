/*
 * One entry of streamingEpisodes in EpisodeArtworkQuery; every field may be null.
 */
package anilist.model

public data class StreamingEpisode(
    public val title: String?,
    public val thumbnail: String?,
    public val url: String?,
    public val site: String?
)
