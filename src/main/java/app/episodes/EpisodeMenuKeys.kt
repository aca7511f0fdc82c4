package app.episodes

fun episodeKeyOf(state: EpisodeMenuState): EpisodeKey? =
    when (state) {
        is EpisodeMenuOpen -> EpisodeKey(state.episode.id, state.source)
        is EpisodeMenuLoading -> EpisodeKey(state.episode.id, state.source)
        is EpisodeMenuError -> EpisodeKey(state.episode.id, state.source)
        is EpisodeMenuClosed -> null
    }
