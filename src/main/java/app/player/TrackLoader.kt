package app.player

import app.anilist.Language
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.ui.StreamPlayerActivity
import o1.e1
import o1.k1_2

/**
 * Фоном подгружает список дорожек для открытого источника.
 * Пока идёт загрузка, loadingState равен true; при ошибке список остаётся пустым.
 */
internal class TrackLoader(
    private val activity: StreamPlayerActivity,
    private val language: Language,
    private val tracksState: e1<List<Any?>>,
    private val loadingState: e1<Boolean>,
    private val identity: PlaybackIdentity?,
    private val index: Int,
    private val positionState: k1_2,
) {
    suspend fun loadTracks() {
        // Clearing first means an unconfigured repository, or a failed search, leaves no tracks
        // from the previous source.
        tracksState.value = emptyList()
        val repo = activity.subtitleRepository
        if (!repo.isConfigured()) return
        loadingState.value = true
        // The Russian interface asks for ["ru", "en"], while any other language asks for ["en"],
        // because distinct drops the repeated "en".
        val languages = listOf(if (language == Language.RU) "ru" else "en", "en").distinct()
        val result = runCatching {
            repo.searchOffers(identity, index, positionState.h(), languages)
        }
        // A failed search shows up as an empty list, and loadingState is still reset below.
        tracksState.value = result.getOrDefault(emptyList())
        loadingState.value = false
    }
}
