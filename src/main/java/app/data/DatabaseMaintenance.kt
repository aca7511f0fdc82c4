package app.data

import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Recompresses the library's stored cover images that are not WebP yet (images saved by older
 * versions) into WebP files, points their anime rows at the new files and deletes the old ones.
 */
class DatabaseMaintenance(
    val db: AppDatabase,
    val storagePaths: ImageStorage
) {
    suspend fun runMaintenance() {
        withContext(Dispatchers.IO) {
            // These steps run in this order on the IO dispatcher, so runMaintenance
            // suspends the caller until they finish and never blocks the main thread.
            val rows = db.animeQueries.getAllAnime().executeAsList()
                .filter { row -> row.imagePath?.let { !it.endsWith(".webp") && storagePaths.findImage(it) != null } == true }
            for (row in rows) {
                val old = storagePaths.findImage(row.imagePath ?: continue) ?: continue
                // A file that cannot be decoded or written is left as it is.
                runCatching {
                    val bitmap = BitmapFactory.decodeFile(old.path) ?: return@runCatching
                    val name = old.nameWithoutExtension + ".webp"
                    File(storagePaths.dir, name).writeBytes(storagePaths.encode(bitmap))
                    db.animeQueries.updateImagePath(name, row.id)
                    old.delete()
                }.onFailure { Log.w("ImageCompression", "Could not recompress ${old.name}", it) }
            }
        }
    }
}
