package app.flow

import app.genres.GenreRepository

/**
 * The genre repository the library and add-from-search code is handed (Koin builds it with no
 * arguments), under the name those files and the Koin wiring use; it is app.genres.GenreRepository.
 */
typealias EpisodeSelection = GenreRepository
