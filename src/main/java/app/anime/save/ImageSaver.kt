/*
 * Stores an image URI for an anime through updateAnimeImage on the IO dispatcher, catching any
 * error into the returned Result.
 */
package app.anime.save

import app.data.LocalDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageSaver(val localDataSource: LocalDataSource) {

    suspend fun saveImage(imageUri: String, animeId: String): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) {
            localDataSource.updateAnimeImage(animeId, imageUri)
        }
    }
}
