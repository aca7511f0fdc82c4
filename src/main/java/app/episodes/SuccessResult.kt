/*
 * A UiState carrying loaded AnimeDetails; toString prints it as Success.
 */
package app.episodes

import app.anilist.AnimeDetails

data class SuccessResult(val details: AnimeDetails) : UiState() {
    override fun toString(): String = "Success(details=$details)"
}
