package app.media

import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/** Checks a downloaded whisper.cpp model before [ModelStore] puts it in place. */
object SubtitleModelValidity {
    /** The ggml magic 0x67676d6c, as stored (little-endian). */
    private val GGML_MAGIC = byteArrayOf(0x6c, 0x6d, 0x67, 0x67)
    const val HEADER_READ_SIZE = 4

    /** A model file starts with the ggml magic and has the size of one of [mediaFiles]. */
    fun isValidWhisperModel(fileLength: Long, header: ByteArray, mediaFiles: List<MediaRef>): Boolean =
        header.copyOf(HEADER_READ_SIZE).contentEquals(GGML_MAGIC) && mediaFiles.any { it.size == fileLength }
}

/** Moves [source] over [target] in one step where the file system can, so [target] is never half written. */
internal fun atomicReplace(source: File, target: File) {
    try {
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    } catch (e: AtomicMoveNotSupportedException) {
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
}
