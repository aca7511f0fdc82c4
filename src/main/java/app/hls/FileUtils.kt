package app.hls

import java.io.File

/** File checks for downloaded episodes. */
object FileUtils {
    /** A downloaded file counts only when it exists as a regular file and is not empty. */
    fun isValidFile(file: File): Boolean = file.isFile && file.length() > 0L
}
