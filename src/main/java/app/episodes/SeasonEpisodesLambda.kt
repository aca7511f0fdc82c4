/*
 * Evaluates one of six small computations chosen by kind, with its inputs passed untyped and cast
 * per kind. Several kinds look up the anime's entry in first and fall back to second. Others merge
 * two season maps with `+`, where first wins on duplicate keys.
 */
package app.episodes

import app.ui.Animatable
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import k2.Rect
import app.anilist.Language
import app.home.LibraryViewModel
import motion.Spinner
import app.library3.WatchStateRepository

class SeasonEpisodesLambda(private val kind: Int, private val first: Any?, private val captured: Any?, private val second: Any?) {
    operator fun invoke(): Any? = when (kind) {
        0 -> {
            // A missing id in both maps, or an entry without seasons, yields an empty list rather
            // than null.
            val id = (captured as AnimeDetailViewModel).animeId
            ((first as Map<String, SeasonEpisodesEntry>)[id] ?: (second as Map<String, SeasonEpisodesEntry>)[id])
                ?.seasons ?: emptyList()
        }
        1 -> {
            val id = (captured as AnimeDetailViewModel).animeId
            val entry = (first as Map<String, WebLinksEntry>)[id]
            (if (second == Language.RU) entry?.ruLinks else entry?.otherLinks) ?: emptyList()
        }
        // Map `+` keeps the right-hand value on duplicate keys, so entries in first replace
        // converted entries from second.
        2 -> LibraryViewModel.toSeasonEntries(second as Map<String, SeasonEpisodesEntry>) + (first as Map<String, SeasonEpisodesEntry>)
        3 -> {
            val flags = first as BooleanArray
            val value = (second as Animatable<*, *>).value
            // abs makes leftward and rightward offsets count alike: a value of -40 with a first
            // rect 100 wide gives 40 > 32, so flags[0] becomes true.
            val offset = Math.abs((value as Number).toFloat())
            val spinner = captured as Array<Rect>
            val fling = Spinner.SpinnerSpring
            val range = spinner[0]
            // Set once the offset exceeds 32% of the first rect's width.
            flags[0] = offset > 0.32f * (range.right - range.left)
            Unit
        }
        // Unlike kind 0, this returns the entry itself and may return null.
        4 -> (first as Map<String, SeasonEpisodesEntry>)[captured as String]
            ?: (second as Map<String, SeasonEpisodesEntry>)[captured]
        else -> (captured as WatchStateRepository).mapSeasonInfo(
            second as Map<String, SeasonEpisodesEntry>,
        ) + (first as Map<String, SeasonEpisodesEntry>)
    }
}
