package app.data

import app.cash.sqldelight.Transacter

/**
 * The database as its callers see it: the query objects of anime.db, sharing one driver.
 * [app.core.StreamBuffers] is the implementation.
 */
interface AppDatabase : Transacter {
    val animeQueries: AnimeQueries

    val audiobookQueries: BookmarkAndCatalogQueries
}
