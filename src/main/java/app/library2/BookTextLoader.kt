/*
 * Loads either the text of a folder's single cue sheet or the audio files in that folder,
 * depending on the mode. Both paths use AudiobookStorage to resolve the key into a root and a
 * folder URI, and check access to that root. They then open the tree and take the folder as either
 * the tree itself or one of its direct child directories. Any failure along the way gives null or
 * an empty list instead of an exception.
 */
package app.library2

import android.net.Uri
import androidx.documentfile.provider.DocumentFile

class BookTextLoader(
    private val mode: Int,
    private val repository: AudiobookStorage,
    private val key: String,
) {
    /**
     * Mode 0 returns a nullable String of cue text, and any other mode returns a list of
     * name-to-URI pairs, so callers must cast the result according to the mode they passed.
     */
    suspend fun load(): Any? {
        return if (mode == 0) loadCueText() else loadPlayableFiles()
    }

    /**
     * Looks only at the direct children of dir and returns the first match; a listing that throws
     * counts as no match.
     */
    private fun findIn(dir: DocumentFile, predicate: (DocumentFile) -> Boolean): DocumentFile? =
        runCatching { dir.listFiles().firstOrNull(predicate) }.getOrNull()

    private fun loadCueText(): String? {
        val (root, folderUri) = AudiobookStorage.resolveLocation(repository, key) ?: return null
        if (!repository.hasAccess(root)) return null

        val start = repository.openTree(root) ?: return null
        val dir = if (start.uri == folderUri) start
            else findIn(start) { it.isDirectory && it.uri == folderUri } ?: return null

        // Only used when the folder holds exactly one cue sheet
        val cue = runCatching {
            dir.listFiles().singleOrNull { file ->
                file.isFile && file.name?.endsWith(".cue", ignoreCase = true) == true
            }
        }.getOrNull() ?: return null

        val bytes = runCatching {
            repository.context.contentResolver.openInputStream(cue.uri)?.use { it.readBytes() }
        }.getOrNull() ?: return null
        // Rejects empty files and files larger than 512 KiB, which is 524288 bytes.
        if (bytes.size !in 1..(512 * 1024)) return null
        val utf8 = String(bytes, Charsets.UTF_8)
        // Fall back to Cyrillic Windows encoding when the text is not valid UTF-8
        return if (utf8.contains('\uFFFD')) String(bytes, charset("windows-1251")) else utf8
    }

    private fun loadPlayableFiles(): List<Pair<String, Uri>> {
        val (root, folderUri) = AudiobookStorage.resolveLocation(repository, key) ?: return emptyList()
        if (!repository.hasAccess(root)) return emptyList()

        val start = repository.openTree(root) ?: return emptyList()
        val dir = if (start.uri == folderUri) start
            else findIn(start) { it.isDirectory && it.uri == folderUri } ?: return emptyList()

        val result = ArrayList<Pair<String, Uri>>()
        collectPlayableFiles(result, dir, 0)
        return result
    }

    companion object {
        /**
         * Appends a name-and-URI pair for each file whose lowercased extension is in the audio
         * list; for example, "01.MP3" yields "mp3", and a name with no dot yields an empty
         * extension. Pairs follow listFiles order, and children without a name are skipped.
         */
        fun collectPlayableFiles(
            list: ArrayList<Pair<String, Uri>>,
            file: DocumentFile,
            depth: Int
        ) {
            // A folder that cannot be listed adds nothing to the list.
            val children = runCatching { file.listFiles() }.getOrElse { emptyArray() }
            for (child in children) {
                val name = child.name ?: continue
                when {
                    child.isFile -> {
                        val ext = name.substringAfterLast(".", "").lowercase()
                        if (ext in AudiobookStorage.audioExtensions) list.add(name to child.uri)
                    }
                    // Descend at most one level into subfolders
                    child.isDirectory && depth < 1 -> collectPlayableFiles(list, child, depth + 1)
                }
            }
        }
    }
}
