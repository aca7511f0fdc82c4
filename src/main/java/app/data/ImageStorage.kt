package app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The library's cover images, kept as WebP files in [ImageDirs.imagesDir]. Entries store only the
 * file name; http(s) URLs are kept as they are.
 */
class ImageStorage(val context: Context, val client: HttpClient, val dirs: ImageDirs) {

    /** The folder the image files are written to. */
    val dir: File
        get() = dirs.imagesDir

    /** Compresses [bitmap] to WebP at quality 85. */
    fun encode(bitmap: Bitmap): ByteArray {
        @Suppress("DEPRECATION")
        val format = if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
        return ByteArrayOutputStream().use { out ->
            bitmap.compress(format, 85, out)
            out.toByteArray()
        }
    }

    /**
     * Stores the image at [uri] (an http(s) URL, or a content/file URI) under a new file name made
     * from [prefix] and the time, and returns that name. A blank [uri] stores nothing and gives null.
     */
    suspend fun saveImage(uri: String, prefix: String): Result<String?> = withContext(Dispatchers.IO) {
        runCatching {
            if (uri.isBlank()) return@runCatching null
            val bytes = if (uri.startsWith("http")) {
                client.get(uri).readRawBytes()
            } else {
                context.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() }
                    ?: error("Failed to open URI: $uri")
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: error("Failed to decode image from URI: $uri")
            val fileName = "img_" + prefix + "_" + System.currentTimeMillis() + ".webp"
            File(dir, fileName).writeBytes(encode(bitmap))
            fileName
        }
    }

    /** The stored file of [fileName], or null when there is none. */
    fun findImage(fileName: String): File? = File(dir, fileName).takeIf { it.isFile }

    /**
     * What an image reference points at: URLs and absolute paths as they are, a stored file name as
     * the path of its file; a name with no file gives null.
     */
    fun resolve(fileName: String): String? = when {
        fileName.startsWith("http") || fileName.startsWith("/") -> fileName
        else -> findImage(fileName)?.absolutePath
    }

    /** [resolve] of [input], for a reference that may be a URL or a stored file name. */
    fun localPath(input: String): String? = resolve(input)

    /** The local file path of [reference], or null for URLs and missing files. */
    fun localPathFor(reference: String): String? = when {
        reference.startsWith("http") -> null
        reference.startsWith("/") -> reference.takeIf { File(it).isFile }
        else -> findImage(reference)?.absolutePath
    }
}
