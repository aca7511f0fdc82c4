/*
 * Sorts lists of several unrelated element types through one comparator, where mode chooses the
 * type both arguments are cast to and the key compared. An argument of the wrong type for its mode
 * throws ClassCastException. Modes that pass b before a sort in descending order. Any mode outside
 * 0 to 12 orders Views by their top edge, ascending, by subtraction.
 */
package app.episodes2

import android.view.View
import ai.provider.ProviderEntry
import ai.provider.ProviderLatency
import app.ops.SourceQualityOption
import app.ops.SourceUtils
import app.seasons.DiscoveredSeason
import app.tmdb.TmdbSeasonSummary
import com.example.myapplication.manga.data.CachedChapters
import com.example.myapplication.media.source.VetroVideo
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

internal class SortComparator(private val mode: Int) : Comparator<Any?> {

  override fun compare(a: Any?, b: Any?): Int {
    @Suppress("UNCHECKED_CAST")
    return when (mode) {

      0 ->
        compareValues(
          (a as DiscoveredSeason).seasonNumber,
          (b as DiscoveredSeason).seasonNumber,
        )

      // Tallest first, and a missing height counts as 0, so heights 720, null and 1080 sort as
      // 1080, 720, null.
      1 ->
        compareValues(
          (b as VetroVideo).height ?: 0,
          (a as VetroVideo).height ?: 0,
        )

      2 ->
        compareValues(
          (a as DiscoveredSeason).seasonNumber,
          (b as DiscoveredSeason).seasonNumber,
        )

      // Entries whose functions_availability.search is true come first, and a missing object or
      // flag counts as false.
      3 ->
        compareValues(
          ((b as JSONObject)
            .optJSONObject("functions_availability")
            ?.optBoolean("search") == true),
          ((a as JSONObject)
            .optJSONObject("functions_availability")
            ?.optBoolean("search") == true),
        )

      // Highest quality first for labels like 1080p: the digits before the first p are parsed, so
      // 720p gives 720, and an unparseable label gives 0 and sorts last.
      4 ->
        compareValues(
          (b as String).substringBefore('p').toIntOrNull() ?: 0,
          (a as String).substringBefore('p').toIntOrNull() ?: 0,
        )

      // Because false sorts before true, entries with a null key go last.
      5 ->
        compareValues(
          (a as Map.Entry<String, Any?>).key == null,
          (b as Map.Entry<String, Any?>).key == null,
        )

      // Most recently resolved cache entries come first.
      6 ->
        compareValues(
          ((b as Map.Entry<String, Any?>).value
              as CachedChapters)
            .resolvedAt,
          ((a as Map.Entry<String, Any?>).value
              as CachedChapters)
            .resolvedAt,
        )

      7 ->
        compareValues(
          (a as Map.Entry<String, Any?>).key as String,
          (b as Map.Entry<String, Any?>).key as String,
        )

      8 ->
        compareValues(
          SourceUtils.stringField(
            "name",
            a as JsonObject,
          ),
          SourceUtils.stringField(
            "name",
            b as JsonObject,
          ),
        )

      // Highest resolution first, with a missing resolution counted as 0.
      9 ->
        compareValues(
          (b as SourceQualityOption).resolution ?: 0,
          (a as SourceQualityOption).resolution ?: 0,
        )

      // Longest ids first.
      10 ->
        compareValues(
          (b as ProviderEntry).id.length,
          (a as ProviderEntry).id.length,
        )

      11 ->
        compareValues(
          (b as ProviderLatency).reachable,
          (a as ProviderLatency).reachable,
        )

      12 ->
        compareValues(
          (a as TmdbSeasonSummary).seasonNumber,
          (b as TmdbSeasonSummary).seasonNumber,
        )

      else ->
        (a as View).top - (b as View).top
    }
  }
}
