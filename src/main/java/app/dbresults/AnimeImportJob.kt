/*
 * Imports anime rows from a SQLite database file, given by a Uri, into the local data source,
 * skipping any whose title and category match an existing item. The Uri is first copied to a
 * temporary file through the owner registry. Existing items seed a key set, an id set and the next
 * order index. The file's "anime" table is then read read-only, row by row, into new Anime
 * objects, which are inserted in one batch before the temporary file is deleted and the count is
 * returned.
 */
package app.dbresults

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.library.model.Anime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class AnimeImportJob(
    private val owner: SourceRegistry,
    private val context: Context,
    private val uri: Uri,
) {
    /**
     * runCatching turns any exception from copying, querying or inserting into a failed Result; on
     * success it carries the number of inserted items.
     */
    suspend fun run(): Result<ImportDbResult> = runCatching {
        val file = owner.copyToTempFile(context, uri)
        val source = owner.localDataSource
        val now = System.currentTimeMillis()

        val existing = source.getAllAnime()
        // Mutable because imported keys are added too, so a duplicate row later in the same file
        // is skipped as well.
        val existingKeys = existing.map { owner.itemKey(it.title, it.categoryType) }.toMutableSet()
        val usedIds = existing.map { it.id }.toMutableSet()
        // New items follow the highest existing orderIndex: with a maximum of 7 they get 8, 9, and
        // so on; an empty library starts at 1.
        var nextOrderIndex = (existing.maxOfOrNull { it.orderIndex } ?: 0) + 1

        val items = mutableListOf<Anime>()

        SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT * FROM anime", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val title = owner.readString(cursor, "title").trim()
                    // The title is trimmed before the key is built, so titles differing only in
                    // outer spaces count as the same item.
                    if (title.isEmpty()) continue

                    val rawCategoryType = owner.readString(cursor, "categoryType")
                    val categoryType = rawCategoryType.takeIf { it.isNotBlank() } ?: ""
                    val key = owner.itemKey(title, categoryType)
                    if (key in existingKeys) continue

                    // The source id is kept only if it is non-blank and not yet taken; otherwise a
                    // random UUID is used.
                    val extId = owner.readString(cursor, "id").takeIf { it.isNotBlank() && it !in usedIds }
                    val id = extId ?: UUID.randomUUID().toString()
                    val episodes = owner.readInt(cursor, "episodes")
                    val rating = owner.readInt(cursor, "rating")
                    val rawRating = rating.toFloat()
                    // Scale to 0..10: values below 10 are doubled, larger ones divided by 10.
                    val normalized = when {
                        rawRating <= 0f -> 0f
                        // Example: 4 becomes 8, while 9 becomes 18 and is capped at 10, so 5 to 9
                        // all map to 10; 75 falls to the next branch and becomes 7.5.
                        rawRating < 10f -> (rawRating * 2f).coerceAtMost(10f)
                        else -> (rawRating / 10f).coerceAtMost(10f)
                    }

                    val dateIdx = cursor.getColumnIndex("dateAdded")
                    // A missing column, a null or a non-positive value falls back to the time at
                    // which the import started.
                    val dateAdded = if (dateIdx >= 0 && !cursor.isNull(dateIdx)) {
                        cursor.getLong(dateIdx)
                    } else {
                        0L
                    }.takeIf { it > 0L } ?: now

                    // Only a stored value of exactly 1 counts as a favorite.
                    val isFavorite = owner.readInt(cursor, "isFavorite") == 1

                    val imageIdx = cursor.getColumnIndex("imagePath")
                    val imageFileName = if (imageIdx >= 0 && !cursor.isNull(imageIdx)) {
                        cursor.getString(imageIdx)
                    } else {
                        null
                    }

                    val comment = owner.readString(cursor, "comment")

                    items.add(
                        Anime(
                            id = id,
                            title = title,
                            episodes = episodes,
                            rating = normalized,
                            imageFileName = imageFileName,
                            orderIndex = nextOrderIndex++,
                            dateAdded = dateAdded,
                            isFavorite = isFavorite,
                            categoryType = categoryType,
                            comment = comment,
                        )
                    )
                    // Recording the key and id here lets later rows in the same file see this one.
                    existingKeys.add(key)
                    usedIds.add(id)
                }
            }
        }

        // With no new rows nothing is inserted; otherwise the whole list is written in a single
        // call on the IO dispatcher.
        if (items.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                source.insertAll(items)
            }
        }

        file.delete()

        ImportDbResult(items.size)
    }
}
