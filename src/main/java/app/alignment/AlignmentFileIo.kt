package app.alignment

import app.log.MiscUtils
import com.example.myapplication.audiobooks.text.AlignmentStore
import java.io.File
import kotlinx.serialization.KSerializer

/**
 * Low-level JSON file I/O for alignment maps with corruption recovery.
 *
 * Writes serialise to a `.tmp` sibling first, then rename it over the real file.
 * A file that fails to parse is deleted and read as null.
 */
internal fun <T> AlignmentStore.load(file: File, serializer: KSerializer<T>): T? {
    // Missing paths and directories read as null without logging.
    if (!file.isFile) return null

    // Any parse or read failure lands in getOrElse, so callers only ever see a value or null.
    return runCatching {
        json.decodeFromString(serializer, file.readText())
    }.getOrElse { e ->
        MiscUtils.logWarningMulti("corrupted ", file.name, ", dropping: ", e.message, "AlignmentStore")
        // The corrupt file is removed so the next load does not fail on it again.
        file.delete()
        null
    }
}

internal fun <T> AlignmentStore.save(file: File, serializer: KSerializer<T>, value: T) {
    file.parentFile?.mkdirs()

    // The temp file sits in the same directory so the rename stays on one filesystem.
    val tmp = File(file.parentFile, file.name + ".tmp")
    tmp.writeText(json.encodeToString(serializer, value))

    // If the second rename fails too, the old file is already deleted and the data stays only in
    // the temp file.
    if (!tmp.renameTo(file)) {
        // renameTo did not replace the existing file – delete it and rename again.
        file.delete()
        tmp.renameTo(file)
    }
}
