/*
 * Writes page into the tmdbId field of the metadata stored for name.
 */
package app.di

import app.data.LocalDataSource

class IdUpdateCallback(private val loader: LocalDataSource) {
    suspend operator fun invoke(name: String, page: Int) {
        loader.updateMetadataIds(name, tmdbId = page)
    }
}
