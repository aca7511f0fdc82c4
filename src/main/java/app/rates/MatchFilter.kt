/*
 * Acts as a predicate or a map transform chosen by kind. Kinds 0 to 3 keep items whose id is
 * absent from keys, and kind 4 keeps films whose uppercased type is in keys. Kind 5 removes the
 * keys from a map, and other kinds keep only the listed keys.
 */
package app.rates

import app.anilist.AniListFlatListEntry
import com.example.myapplication.network.dto.KinopoiskSearchFilmDto
import app.library.model.Anime
import java.util.Locale

// One class for several filters over a key set; kind selects which one
class MatchFilter(
    private val kind: Int,
    private val keys: Set<*>,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        return when (kind) {
            0 -> (item as AniListFlatListEntry).mediaId !in keys
            1 -> (item as Anime).id !in keys
            2 -> (item as RemoteRate).rateId !in keys
            3 -> (item as Anime).id !in keys
            // A null type yields null, which counts as in keys only if the set holds null.
            4 -> (item as KinopoiskSearchFilmDto).type?.uppercase(Locale.ROOT) in keys
            // Map minus a collection removes every listed key and returns a new map.
            5 -> (item as Map<Any?, Any?>) - keys
            else -> (item as Map<Any?, Any?>).filterKeys { (it as String) in keys }
        }
    }
}
