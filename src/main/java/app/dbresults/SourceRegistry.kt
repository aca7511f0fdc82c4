package app.dbresults

import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.data.LocalDataSource
import java.io.File

/**
 * What the database import works with: the library it adds to, a private copy of the picked
 * file, and lenient column readers for databases written by older versions (a missing column or
 * NULL reads as "" or 0).
 */
class SourceRegistry(val localDataSource: LocalDataSource) {

    /** Copies the picked document into the cache directory so SQLite can open it as a file. */
    fun copyToTempFile(context: Context, uri: Uri): File {
        val file = File.createTempFile("import_", ".db", context.cacheDir)
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Cannot open $uri")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    /** Entries with the same title (case-insensitive) and category count as the same entry. */
    fun itemKey(title: String, categoryType: String): String =
        title.trim().lowercase() + "\u0000" + categoryType.trim()

    fun readString(cursor: Cursor, column: String): String {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getString(index) else ""
    }

    fun readInt(cursor: Cursor, column: String): Int {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getInt(index) else 0
    }
}
