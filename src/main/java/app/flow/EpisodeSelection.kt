package app.flow

/**
 * The genre repository the library and add-from-search code is handed (Koin builds it with no
 * arguments). The in-build callers only pass it along.
 */
class EpisodeSelection
