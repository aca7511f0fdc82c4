/*
 * Pairs a media object's GraphQL __typename with its EpisodeCheckFields fragment data; toString
 * labels it Medium.
 */
package anilist.model

import app.airing.EpisodeCheckFields

data class MediumEpisodeCheckData(
    val typename: String,
    val episodeCheckFields: EpisodeCheckFields,
) {
    override fun toString(): String {
        return "Medium(__typename=$typename, episodeCheckFields=$episodeCheckFields)"
    }
}
