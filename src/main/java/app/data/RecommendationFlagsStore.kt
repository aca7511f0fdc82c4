/*
 * Reads six recommendation feature flags from a Preferences DataStore in one snapshot and turns
 * them into a RecommendationFlags value. Any key that has never been stored falls back to a fixed
 * default.
 */
package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.recommend.RecommendationFlags
import kotlinx.coroutines.flow.first

/**
 * Persistence for recommendation feature flags backed by DataStore.
 */
class RecommendationFlagsStore(
    private val dataStore: DataStore<Preferences>
) {
    companion object {
        /**
         * The key strings are what is stored; renaming one orphans the saved value and the flag
         * reverts to its default.
         */
        private val tmdbFlag = booleanPreferencesKey("rec_flag_tmdb")

        private val traktRelatedFlag = booleanPreferencesKey("rec_flag_trakt_related")

        private val tasteDiveFlag = booleanPreferencesKey("rec_flag_tastedive")

        private val anidbFlag = booleanPreferencesKey("rec_flag_anidb")

        private val newScorerFlag = booleanPreferencesKey("rec_flag_new_scorer")

        private val adaptiveMixFlag = booleanPreferencesKey("rec_flag_adaptive_mix")
    }

    /** Load current flags; use defaults if not set. */
    suspend fun loadFlags(): RecommendationFlags {
        // first() takes one snapshot of the preferences instead of observing changes.
        val prefs = dataStore.data.first()
        // Arguments are positional, so their order must match the RecommendationFlags constructor.
        // By default tmdb, new scorer and adaptive mix are on, while trakt related, TasteDive and
        // AniDB are off.
        return RecommendationFlags(
            prefs[tmdbFlag] ?: true,
            prefs[traktRelatedFlag]
                ?: false,
            prefs[tasteDiveFlag]
                ?: false,
            prefs[anidbFlag]
                ?: false,
            prefs[newScorerFlag]
                ?: true,
            prefs[adaptiveMixFlag]
                ?: true
        )
    }
}
