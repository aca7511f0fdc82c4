/*
 * Each call first clears the previous list, so tracks from an earlier source never stay visible
 * while new ones load.
 */
package app.player

import app.anilist.Language
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.ui.StreamPlayerActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Фоном подгружает список дорожек для открытого источника.
 * Пока идёт загрузка, loadingState равен true; при ошибке список остаётся пустым.
 */
internal class TrackLoader(
    private val activity: StreamPlayerActivity,
    private val language: Language,
    private val tracksState: MutableState<List<Any?>>,
    private val loadingState: MutableState<Boolean>,
    private val identity: PlaybackIdentity,
    private val index: Int,
    private val positionState: MutableIntState,
) {
    suspend fun loadTracks() {
        tracksState.value = emptyList()
        val repo = activity.subtitleRepository
        // With no configuration the method returns with the list empty and loadingState left
        // unchanged.
        if (!repo.isConfigured()) return
        loadingState.value = true
        // RU yields ["ru","en"]; any other language yields ["en","en"], which distinct reduces to
        // ["en"].
        val languages = listOf(if (language == Language.RU) "ru" else "en", "en").distinct()
        // runCatching catches every Throwable from searchOffers, cancellation included, and each
        // of them ends as an empty list.
        val result = runCatching {
            repo.searchOffers(identity, index, positionState.intValue, languages)
        }
        tracksState.value = result.getOrDefault(emptyList())
        loadingState.value = false
    }
}
