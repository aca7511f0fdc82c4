/*
 * Selects files by kind: 0 matches .webp, 1 matches .part, 2 matches regular non-.part files, and
 * any other value matches regular non-.tmp files.
 */
package app.flow.ops

import java.io.File
import java.io.FileFilter

class FileFilterByKind(val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean = when (kind) {
        0 -> file.extension == "webp"
        1 -> file.name.endsWith(".part")
        2 -> file.isFile && !file.name.endsWith(".part")
        else -> file.isFile && !file.name.endsWith(".tmp")
    }
}
