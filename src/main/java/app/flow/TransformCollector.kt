/*
 * Casts each upstream value and emits one value derived from it to the downstream collector, with
 * the integer fixed at construction choosing the derivation. A single class serves many flows:
 * preference reads, single fields of the home UI state, list checks, and mapping raw rows into
 * model types. Because the state never changes, an upstream of the wrong type fails with a
 * ClassCastException on the first emit. Any state outside 0 to 17 falls through to reading a
 * boolean preference that defaults to false.
 */
package app.flow

import androidx.datastore.preferences.core.Preferences
import app.anilist.ContentType
import app.data.DarkModeKey
import app.data.EncryptedPayload
import app.data.RawAnimeUpdate
import app.data.RawEntry
import app.data.SettingsRepository
import app.episodes.EpisodeList
import app.episodes.SuccessState
import app.home.ContentTypeKeys
import app.home.HomeUiState
import app.library.model.AiringProgress
import app.library.model.Anime
import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import k5.c_2
import k5.i0_2
import k5.l0_2
import k5.m0_2
import k5.t0_2
import k5.v0_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Re-emits each upstream value to [collector] after the transformation selected by [state].
 */
class TransformCollector(
    val collector: FlowCollector<Any?>,
    val state: Int
) : FlowCollector<Any?> {

    /**
     * The middle argument is discarded; only the collector and state are kept.
     */
    constructor(collector: FlowCollector<Any?>, ignored: Any?, state: Int) : this(collector, state)

    /**
     * Each branch suspends until the downstream emit returns, so a slow collector also holds back
     * the upstream.
     */
    override suspend fun emit(value: Any?): Unit = when (state) {
        0 -> collector.emit(SettingsSync.readPreferences(value as Preferences))
        1 -> collector.emit((value as EpisodeList) is SuccessState)
        // Emits true for an empty list and false for any list with items.
        2 -> collector.emit((value as List<*>).isEmpty())
        3 -> collector.emit((value as HomeUiState).sortAscending)
        4 -> collector.emit((value as HomeUiState).filterTags)
        5 -> collector.emit((value as List<Anime>).map { it.id })
        // Keeps only entries with a positive episodeNumber; an entry at episode 0 is dropped, and
        // so is any negative one.
        6 -> collector.emit((value as Map<*, PlaybackEpisodeKey>).filter { it.value.episodeNumber > 0 })
        // Unknown or missing stored content types fall back to ANIME
        7 -> collector.emit((value as Preferences).let { prefs ->
                try { ContentType.valueOf(prefs[ContentTypeKeys.CONTENT_TYPE_KEY] ?: "ANIME") }
                catch (e: Throwable) { ContentType.ANIME }
            })
        8 -> collector.emit(EncryptedPayload.readLanguage(value as Preferences))
        // With no stored dark mode value, true is emitted.
        9 -> collector.emit((value as Preferences)[DarkModeKey.key] ?: true)
        10 -> collector.emit((value as HomeUiState).libraryFilter.items)
        11 -> collector.emit((value as HomeUiState).searchQuery)
        12 -> collector.emit((value as HomeUiState).sortOption)
        // Only the c_2 case emits a value; every other case ends the flow with an exception.
        13 -> collector.emit((value as t0_2).let {
                when (it) {
                    is c_2 -> it.b
                    is i0_2, is v0_2, is l0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is m0_2 -> throw it.b
                }
            })
        // States 8, 14 and 15 behave identically, all reading the language from the same
        // preferences.
        14 -> collector.emit(EncryptedPayload.readLanguage(value as Preferences))
        15 -> collector.emit(EncryptedPayload.readLanguage(value as Preferences))
        16 -> collector.emit(
                (value as List<RawEntry>).associate {
                    // If two entries share an animeId, associate keeps the later one.
                    it.animeId to AiringProgress(
                        animeId = it.animeId,
                        nextEpisodeNumber = it.nextEpisode?.toInt(),
                        currentEpisodeNumber = it.airedEpisodes.toInt(),
                        totalEpisodes = it.totalEpisodes?.toInt(),
                        lastSyncedAt = it.updatedAt
                    )
                }
            )
        17 -> collector.emit((value as List<RawAnimeUpdate>).map {
                AnimeUpdate(
                    id = it.id.toInt(),
                    episodesWatched = it.totalEpisodes.toInt(),
                    title = it.title,
                    status = it.status,
                    coverImage = it.url
                )
            })
        else -> collector.emit((value as Preferences)[SettingsRepository.key] ?: false)
    }
}
