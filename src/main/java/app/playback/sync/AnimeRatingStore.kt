package app.playback.sync

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.playback.sync.TitleTrackingStore.averageRating
import app.playback.sync.TitleTrackingStore.parsePreferences
import app.playback.sync.TitleTrackingStore.preferencesKey
import app.playback.sync.TitleTrackingStore.savePreferences
import com.example.myapplication.media.progress.TitleTrackingPreferences
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Per-anime tracking preferences and episode ratings, both kept in one preferences [store].
 */
class AnimeRatingStore(
  private val store: DataStore<Preferences>,
  private val ratings: EpisodeRatingRepository,
) {
  /** Ratings of a single anime, taken from [observeRatings]. */
  fun watchAnime(animeId: String): Flow<AnimeRatings> =
    observeRatings(listOf(animeId)).map { it[animeId] ?: persistentMapOf() }

  /**
   * Episode ratings of [animeIds], keyed by id. Only the tracking and rating entries of these ids
   * are compared, so unrelated edits do not re-emit; decoding runs on [Dispatchers.Default].
   */
  fun observeRatings(animeIds: List<String>): Flow<Map<String, AnimeRatings>> {
    // Both keys are built once per call, so each emission only looks up the watched ids instead of
    // rebuilding keys.
    val watched = animeIds.associateWith { id ->
      preferencesKey(id) to ratings.ratingKeyFor(id)
    }
    // Raw strings are compared before decoding, so an edit to an unrelated key produces an equal
    // map and is dropped by distinctUntilChanged without any decode work.
    return store.data
      .map { prefs ->
        watched.mapValues { (_, keys) -> prefs[keys.first] to prefs[keys.second] }
      }
      .distinctUntilChanged()
      .map { rawMap ->
        rawMap.mapValues { (_, raw) -> ratings.decodeRatings(raw.second) }
      }
      .flowOn(Dispatchers.Default)
  }

  /**
   * Applies a [TitleTrackingUpdate] for [date] to [animeId]'s tracking preferences; returns whether
   * the update reported success.
   */
  suspend fun isEligibleOn(animeId: String, canStartOnDate: Boolean, canEndOnDate: Boolean, date: LocalDate): Boolean {
    // The update callback reports its result through this ref; it keeps false when the update
    // never sets it.
    val success = Ref.BooleanRef()
    editPreferences(animeId, TitleTrackingUpdate(date, success, canStartOnDate, canEndOnDate))
    return success.element
  }

  /**
   * Writes [drop] into [animeId]'s tracking preferences in one edit. Refused, returning false, when
   * [drop] is set but the anime has no average rating.
   */
  suspend fun markTitleTracked(
    animeId: String,
    drop: Boolean,
  ): Boolean {
    // Stays false when the edit block returns early, so a refused drop is reported to the caller.
    var committed = false
    store.edit { prefs ->
      val tracked = ratings.decodeRatings(prefs[ratings.ratingKeyFor(animeId)])

      // Dropping needs at least one stored rating; with no ratings the edit returns without
      // writing, leaving the stored preferences untouched.
      if (averageRating(tracked.values) == null && drop) return@edit
      // Parsing and rewriting inside the same edit block means a concurrent edit to this key
      // cannot be lost between read and write.
      val updated = parsePreferences(prefs[preferencesKey(animeId)]).copy(
          enabled = drop,
          dismissed = false,
        )
      savePreferences(prefs, animeId, updated)
      committed = true
    }
    return committed
  }

  /** Rewrites [animeId]'s tracking preferences through [update] in one edit. */
  suspend fun editPreferences(animeId: String, update: (TitleTrackingPreferences) -> TitleTrackingPreferences) {
    // Read, transform and write happen in one edit, so concurrent updates to the same anime are
    // applied one after another.
    store.edit { prefs ->
      savePreferences(prefs, animeId, update(parsePreferences(prefs[preferencesKey(animeId)])))
    }
  }
}
