/*
 * Same shape as MediumEpisodeCheckData, a __typename plus EpisodeCheckFields; MediaPage holds a
 * list of these.
 */
package anilist.model

import app.airing.EpisodeCheckFields

data class MediumWithEpisodeCheck(
    val typename: String,
    val episodeCheckFields: EpisodeCheckFields,
) {
    override fun toString(): String {
        return "Medium(__typename=$typename, episodeCheckFields=$episodeCheckFields)"
    }
}
