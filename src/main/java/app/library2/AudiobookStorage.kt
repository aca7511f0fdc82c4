package app.library2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import media.AudioTrack
import media.Chapter
import media.MediaManifest
import media.NarrationId
import media.VariantId
import media.WorkId
import java.util.UUID

/**
 * Audiobooks kept in folders on the device, under the folder trees the user granted the app
 * (persisted SAF permissions). Each folder with audio files directly in it (or one level below) is
 * one book; its variant id is "local:<tree uri>:<folder uri>", both URI-encoded.
 */
class AudiobookStorage(val context: Context) {

    /** The granted folder trees. */
    fun roots(): List<Uri> =
        context.contentResolver.persistedUriPermissions.filter { it.isReadPermission }.map { it.uri }

    fun hasAccess(root: Uri): Boolean = root in roots()

    fun openTree(root: Uri): DocumentFile? = runCatching { DocumentFile.fromTreeUri(context, root) }.getOrNull()

    /** Whether [variantId] names a book of this storage. */
    fun has(variantId: String): Boolean = variantId.startsWith(PREFIX)

    /** The books in the tree [root]: the tree itself when it holds audio files of its own, else its subfolders with audio. */
    fun scan(root: Uri): List<LocalBook> {
        val tree = openTree(root) ?: return emptyList()
        val own = ArrayList<Pair<String, Uri>>().also { BookTextLoader.collectPlayableFiles(it, tree, 1) }
        val folders = if (own.isNotEmpty()) listOf(tree) else runCatching { tree.listFiles().filter { it.isDirectory } }.getOrElse { emptyList() }
        return folders.mapNotNull { folder ->
            val files = ArrayList<Pair<String, Uri>>()
            BookTextLoader.collectPlayableFiles(files, folder, 0)
            if (files.isEmpty()) return@mapNotNull null
            val variant = variantOf(root, folder.uri)
            val artwork = runCatching {
                folder.listFiles().firstOrNull { f ->
                    f.isFile && f.name?.substringAfterLast('.', "")?.lowercase() in imageExtensions
                }?.uri
            }.getOrNull()
            LocalBook(
                VariantId(variant),
                WorkId(idFor("work", variant)),
                NarrationId(idFor("narration", variant)),
                folder.name ?: variant,
                folder.uri,
                files.size,
                artwork,
            )
        }
    }

    /** The books of every granted tree. */
    fun scanAll(): List<LocalBook> = roots().flatMap { scan(it) }

    /** The folder's audio files as tracks in name order, each file one chapter. */
    suspend fun loadManifest(variant: VariantId): MediaManifest {
        @Suppress("UNCHECKED_CAST")
        val files = (BookTextLoader(1, this, variant.value).load() as List<Pair<String, Uri>>)
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.first })
        require(files.isNotEmpty()) { "No audio files for $variant" }
        val tracks = files.mapIndexed { index, (name, uri) ->
            AudioTrack(index, uri.toString(), mimeType = mimeOf(name), durationMs = durationOf(uri))
        }
        var start = 0L
        val chapters = files.mapIndexed { index, (name, _) ->
            val duration = tracks[index].durationMs
            Chapter(index, name.substringBeforeLast('.'), start, duration).also { start += duration ?: 0L }
        }
        return MediaManifest(variant, tracks, chapters, System.currentTimeMillis(), null)
    }

    /** The album and artist tags of the manifest's first track; null when it has neither. */
    fun readMeta(manifest: MediaManifest): AudioTags? {
        val track = manifest.tracks.firstOrNull() ?: return null
        return withRetriever(Uri.parse(track.url)) { r ->
            val album = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)?.takeIf { it.isNotBlank() }
            val artists = listOfNotNull(
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST),
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR),
            ).flatMap { it.split(',', ';', '/') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            if (album == null && artists.isEmpty()) null else AudioTags(album, artists)
        }
    }

    /** The text of the folder's one cue sheet, or null. */
    suspend fun readCueSheet(variantId: String): String? = BookTextLoader(0, this, variantId).load() as String?

    /** The text of the book's folder's text file (the book's own text, for aligning it with the audio), or null. */
    fun readText(variantId: String): String? {
        val (root, folder) = resolveLocation(this, variantId) ?: return null
        if (!hasAccess(root)) return null
        val tree = openTree(root) ?: return null
        return runCatching {
            val dir = if (tree.uri == folder) tree else tree.listFiles().first { it.isDirectory && it.uri == folder }
            val file = dir.listFiles().firstOrNull { it.isFile && it.name?.endsWith(".txt", ignoreCase = true) == true }
                ?: return null
            context.contentResolver.openInputStream(file.uri)?.use { String(it.readBytes(), Charsets.UTF_8) }
        }.getOrNull()
    }

    private fun durationOf(uri: Uri): Long? =
        withRetriever(uri) { it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() }

    private fun <T> withRetriever(uri: Uri, block: (MediaMetadataRetriever) -> T?): T? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            block(retriever)
        } catch (e: Exception) {
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** Album and artist names read from a book's audio tags. */
    data class AudioTags(val title: String?, val authors: List<String>)

    companion object {
        const val PREFIX = "local:"
        val audioExtensions = setOf("mp3", "m4a", "m4b", "aac", "ogg", "oga", "opus", "flac", "wav")
        private val imageExtensions = setOf("jpg", "jpeg", "png", "webp")

        fun variantOf(root: Uri, folder: Uri): String =
            PREFIX + Uri.encode(root.toString()) + ":" + Uri.encode(folder.toString())

        /** The tree and folder of a local variant; null for another source's variant. */
        fun resolveLocation(storage: AudiobookStorage, key: String): Pair<Uri, Uri>? {
            if (!key.startsWith(PREFIX)) return null
            val parts = key.removePrefix(PREFIX).split(':')
            if (parts.size != 2) return null
            return Uri.parse(Uri.decode(parts[0])) to Uri.parse(Uri.decode(parts[1]))
        }

        private fun idFor(kind: String, variant: String): String =
            UUID.nameUUIDFromBytes("$kind:$variant".toByteArray()).toString()

        private fun mimeOf(name: String): String? = when (name.substringAfterLast('.', "").lowercase()) {
            "mp3" -> "audio/mpeg"
            "m4a", "m4b", "aac" -> "audio/mp4"
            "ogg", "oga", "opus" -> "audio/ogg"
            "flac" -> "audio/flac"
            "wav" -> "audio/wav"
            else -> null
        }
    }
}
