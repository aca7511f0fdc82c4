/*
 * Narrows each upstream value to the current anime, matched by the view model's animeId, and
 * re-emits the result downstream.
 */
package app.episodes

import app.library.model.Anime
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import kotlinx.coroutines.flow.FlowCollector

private class SeasonFilterCollector(
    private val collector: FlowCollector<Any?>,
    private val state: AnimeDetailViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Emits null when no anime in the list has the matching id.
                val anime = (value as List<*>).firstOrNull { (it as Anime).id == state.animeId }
                collector.emit(anime)
            }
            1 -> {
                // Emits true only when the id is in the set.
                val finished = state.animeId in (value as Set<*>)
                collector.emit(finished)
            }
            else -> {
                // A missing map entry becomes an empty episode list rather than null.
                val preferences = (value as Map<*, *>)[state.animeId] as SeasonEpisodesEntry?
                collector.emit(preferences?.episodes ?: emptyList())
            }
        }
    }
}
