/*
 * Asks the repository to discover seasons for the view model's show, logs any failure, and clears
 * the discovering flag in the UI state. It then emits one message describing the outcome in
 * Russian or English. The flag is reset before the message is emitted, whether or not the call
 * succeeded.
 */
package app.episodes

import android.util.Log
import app.seasons.RefreshedSeasons
import app.seasons.UpdatedSeasons
import kotlinx.coroutines.flow.update

internal suspend fun SeasonViewModel.discoverSeasons(localized: Boolean, forceRefresh: Boolean) {
    val result = runCatching {
        seasonRepository.discover(show.id, forceRefresh)
    }
    result.exceptionOrNull()?.let {
        Log.w("EpisodeMenu", "Season discovery failed", it)
    }
    // A failed call leaves discovery null, which reaches the else branch, so the user sees the
    // not-found message.
    val discovery = result.getOrNull()
    uiState.update { it.copy(discoveringSeasons = false) }
    messages.emit(
        MessageState(
            when (discovery) {
                is UpdatedSeasons -> {
                    // For example, 2 added seasons and 5 added episodes in English give "Found +2
                    // season(s), +5 episode(s)".
                    if (localized) {
                        "Найдено сезонов: +${discovery.addedSeasons}, серий: +${discovery.addedEpisodes}"
                    } else {
                        "Found +${discovery.addedSeasons} season(s), +${discovery.addedEpisodes} episode(s)"
                    }
                }
                // A refresh that dropped no season found nothing new.
                is RefreshedSeasons -> if (discovery.removedSeasons > 0) {
                    if (localized) "Список сезонов полностью обновлён" else "Season list fully refreshed"
                } else {
                    if (localized) "Новых сезонов нет" else "No new seasons"
                }
                else -> if (localized) "Источники не нашли этот тайтл" else "Sources don't have this title"
            }
        )
    )
}
