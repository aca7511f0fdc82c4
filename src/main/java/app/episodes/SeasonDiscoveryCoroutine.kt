package app.episodes

import android.util.Log
import app.seasons.SeasonDiscoveryResult
import kotlinx.coroutines.flow.update

private suspend fun SeasonViewModel.discoverSeasons(localized: Boolean, forceRefresh: Boolean) {
    // runCatching turns any failure into a null discovery, so a failed lookup still clears the
    // spinner and shows a message.
    val result = runCatching {
        repository.discoverSeasons(anime.title, forceRefresh)
    }
    result.exceptionOrNull()?.let {
        Log.w("EpisodeMenu", "Season discovery failed", it)
    }
    val discovery = result.getOrNull()
    // The discovering flag is cleared before the message is emitted, on success and failure alike.
    _state.update { it.copy(discovering = false) }
    _messages.emit(
        MessageState(
            when (discovery) {
                is SeasonDiscoveryResult.UpdatedSeasons -> {
                    // The localized flag only picks Russian or English text; the counts come
                    // straight from the discovery result.
                    if (localized) {
                        "Найдено сезонов: +${discovery.addedSeasons}, серий: +${discovery.addedEpisodes}"
                    } else {
                        "Found +${discovery.addedSeasons} season(s), +${discovery.addedEpisodes} episode(s)"
                    }
                }
                is SeasonDiscoveryResult.RefreshedSeasons ->
                    if (localized) "Список сезонов полностью обновлён" else "Season list fully refreshed"
                SeasonDiscoveryResult.NoNewSeasons ->
                    if (localized) "Новых сезонов нет" else "No new seasons"
                SeasonDiscoveryResult.SourceNotConfigured ->
                    if (localized) "Источник потоковых сезонов не настроен" else "Streaming season source is not configured"
                else -> if (localized) "Источники не нашли этот тайтл" else "Sources don't have this title"
            }
        )
    )
}
