/*
 * Turns each upstream value into one derived value for a downstream collector, with the
 * transformation picked by an integer mode. The mode is fixed at construction, so one instance
 * always applies the same mapping. emit casts the incoming value to the type its mode expects and
 * then forwards exactly one result. An upstream value of the wrong type therefore fails with a
 * ClassCastException when it is emitted.
 */
package app.flow.ops

import ai.provider.AnimeEntry
import androidx.datastore.preferences.core.Preferences
import app.anilist.Language
import app.audiobook.detail.BookDetailsState
import app.data.AudiobookBookmark
import app.data.CommentHolder
import app.data.ConfigDefaults
import app.data.PreferenceKeys
import app.data.SecretFolderSettings
import app.home.HomeUiState
import app.library.AnalyticsTracker
import app.library.AudiobookMarker
import app.library.LibraryBook
import app.library.model.Anime
import app.player3.PlayerPrefKeys
import app.player3.PlayerSettings
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.flow.FlowCollector
import ga.t_2
import media.WorkId

internal class SwitchingFlowMapper(
    private val downstream: FlowCollector<Any?>,
    private val mode: Int,
) : FlowCollector<Any?> {

    /**
     * With no mode given, the mapper uses mode 24, which builds a playback session from
     * Preferences.
     */
    constructor(downstream: FlowCollector<Any?>) : this(downstream, 24)
    /**
     * The tracker argument only selects mode 16. The instance keeps no reference to it.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(downstream: FlowCollector<Any?>, tracker: AnalyticsTracker) : this(downstream, 16)

    /**
     * Every branch emits exactly once, and the call suspends until the downstream collector has
     * accepted the value.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val prefs = value as Preferences
                // A missing key reads as null, and null is not equal to true, so unset preferences
                // emit false instead of null.
                downstream.emit(prefs[AnimeCard.enabledKey] == true)
            }
            1 -> downstream.emit((value as MangaTranslateUi).isActive)
            2 -> {
                val prefs = value as Preferences
                downstream.emit(ConfigDefaults.languageOf(prefs))
            }
            3 -> {
                val list = value as List<*>
                downstream.emit(list.contains(AnimeEntry.OPENROUTER))
            }
            4 -> {
                val prefs = value as Preferences
                downstream.emit(ConfigDefaults.languageOf(prefs) == Language.RU)
            }
            5 -> {
                // A null Anime emits 0, so this mode never sends null downstream. Mode 6 does the
                // same with 0L for position.
                val anime = value as Anime?
                downstream.emit(anime?.episode ?: 0)
            }
            6 -> {
                val anime = value as Anime?
                downstream.emit(anime?.position ?: 0L)
            }
            7 -> {
                val prefs = value as Preferences
                downstream.emit(ConfigDefaults.languageOf(prefs))
            }
            8 -> downstream.emit((value as HomeUiState).libraryMediaTypeFilter)
            9 -> downstream.emit((value as HomeUiState).libraryFilter)
            10 -> downstream.emit(t_2.L(value as List<*>))
            11 -> downstream.emit((value as HomeUiState).mangaFeed)
            12 -> downstream.emit((value as HomeUiState).addToListSavingIds)
            13 -> {
                val list = value as List<AudiobookBookmark>
                downstream.emit(list.map { bookmark -> AudiobookMarker(bookmark.positionMs, bookmark.createdAt, bookmark.id) })
            }
            14 -> {
                // An empty list and a holder with a null comment both emit null.
                val holder = (value as List<CommentHolder>).firstOrNull()
                downstream.emit(holder?.comment)
            }
            15 -> {
                // An empty list gives null, and null is not equal to 1L, so the mode emits false.
                // A first element that is not a Long throws on the cast.
                val streak = (value as List<*>).firstOrNull() as Long?
                downstream.emit(streak == 1L)
            }
            16 -> {
                val list = value as List<LibraryBook>
                // toSet merges book IDs that normalize to the same value, so they count only once.
                downstream.emit(list.map { book -> AnalyticsTracker.normalizeId(book.bookId) }.toSet())
            }
            17 -> {
                val prefs = value as Preferences
                downstream.emit(ConfigDefaults.languageOf(prefs))
            }
            18 -> {
                val list = value as List<AnimeEntry>
                downstream.emit(list.any { it.requiresApiKey })
            }
            19 -> downstream.emit((value as HomeUiState).isListLoaded)
            20 -> {
                val list = value as List<Anime>
                downstream.emit(list.map { anime -> anime.id })
            }
            21 -> {
                // Keys pass through unchanged. A value that is not a PlaybackEpisodeKey throws
                // inside the filter. Episodes numbered 0 or below are dropped, so a value with
                // episode 0 is removed and one with episode 3 is kept.
                val map = value as Map<*, *>
                downstream.emit(
                    map.filter { entry ->
                        // Фильтруем нулевые эпизоды
                        (entry.value as PlaybackEpisodeKey).episode > 0
                    }
                )
            }
            22 -> {
                val details = value as BookDetailsState
                // If nothing is opened or the opened item has no workId, the mode emits null
                // instead of a WorkId.
                downstream.emit(details.opened?.workId?.let { s -> WorkId(s) })
            }
            23 -> {
                val prefs = value as Preferences
                // Unset preferences fall back to different defaults: autoSkip becomes false and
                // autoNext becomes true.
                downstream.emit(
                    PlayerSettings(
                        autoSkip = prefs[PlayerPrefKeys.autoSkipPref] ?: false,
                        autoNext = prefs[PlayerPrefKeys.autoNextPref] ?: true,
                        language = ConfigDefaults.languageOf(prefs)
                    )
                )
            }
            24 -> {
                val prefs = value as Preferences
                downstream.emit(PreferenceKeys.toPlaybackSession(prefs))
            }
            else -> {
                // This branch handles mode 25 and any other mode not matched above, including
                // negative values. A missing key emits an empty set instead of null.
                val prefs = value as Preferences
                downstream.emit(prefs[SecretFolderSettings.SECRET_FOLDER_IDS_KEY] ?: emptySet<String>())
            }
        }
    }
}
