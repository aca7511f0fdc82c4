package app.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.data.AnimeQueries
import app.data.AnimeSqlQuery
import app.data.DatabaseMigrator
import com.example.myapplication.sync.supabase.DeleteFileRequest
import com.example.myapplication.sync.supabase.PresignDownloadRequest
import com.example.myapplication.sync.supabase.PresignDownloadResponse
import com.example.myapplication.sync.supabase.PresignUploadRequest
import com.example.myapplication.sync.supabase.PresignUploadResponse
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.ktor.client.statement.bodyAsText
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The collection's image attachments (covers picked from the device) in the cloud: the attachment
 * table of anime.db records each one, its bytes live in object storage behind the project's
 * presign functions (r2-presign-upload, r2-presign-download, r2-delete-file), and downloaded
 * files are kept as `{id}.webp` in [dir]. Images are shown by `collection-attachment://{id}` URIs.
 */
class AttachmentSyncManager(
    val context: Context,
    private val supabase: SupabaseClient,
    private val httpClient: OkHttpClient,
    migrator: DatabaseMigrator,
) {
    val dir: File = File(context.filesDir, "attachments").apply { mkdirs() }
    val database = AttachmentDatabase(migrator)

    /** The stored file of the attachment [id], or null when it isn't on the device. */
    fun file(id: String): File? = File(dir, "$id.webp").takeIf { it.isFile }

    /** The file behind a `collection-attachment://` URI, downloaded first when needed. */
    suspend fun fileFor(uri: String): File? = AttachmentTask(uri, this, 1).run() as File?

    /** Deletes the attachment of a `collection-attachment://` [uri], remotely and from the cache; failures are logged. */
    suspend fun deleteAttachment(uri: String) {
        AttachmentTask(uri, this, 0).run()
    }

    /** The attachment's bytes from the cloud, or null when storage doesn't hold it. */
    suspend fun download(id: String): ByteArray? {
        val presign = json.decodeFromString(
            PresignDownloadResponse.serializer(),
            supabase.functions.invoke("r2-presign-download", PresignDownloadRequest(id)).bodyAsText(),
        )
        val request = Request.Builder().url(presign.downloadUrl).get().build()
        return withContext(Dispatchers.IO) {
            httpClient.newCall(request).execute().use { response ->
                if (response.code == 404) null else {
                    check(response.isSuccessful) { "HTTP ${response.code} downloading attachment $id" }
                    response.body?.bytes()
                }
            }
        }
    }

    /** Deletes the stored object of [cloudUrl] (a `collection-attachment://` URI). */
    suspend fun deleteRemoteFile(cloudUrl: String) {
        supabase.functions.invoke("r2-delete-file", DeleteFileRequest(cloudUrl.removePrefix("collection-attachment://"), true))
    }

    /** The attachment table of anime.db. */
    class AttachmentDatabase(private val migrator: DatabaseMigrator) {
        val queries: AttachmentQueries get() = AttachmentQueries(migrator.getDatabase().animeQueries)
    }

    /** A row of the attachment table. */
    data class Attachment(
        val id: String,
        val anime_id: String,
        val file_name: String,
        val cloud_url: String?,
        val is_uploaded: Long,
        val created_at: Long,
        val updated_at: Long,
    )

    /** Attachment.sq: the statements over the attachment table, on the library's driver. */
    class AttachmentQueries(private val animeQueries: AnimeQueries) : TransacterImpl(animeQueries.sqlDriver) {
        fun selectByAnimeId(animeId: String): Query<Attachment> = AnimeSqlQuery(animeQueries, animeId, { cursor ->
            Attachment(
                cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getString(3),
                cursor.getLong(4)!!, cursor.getLong(5)!!, cursor.getLong(6)!!,
            )
        }, 5)

        fun insertOrReplace(id: String, animeId: String, fileName: String, cloudUrl: String?, isUploaded: Long, createdAt: Long, updatedAt: Long) {
            driver.execute(
                -1730478218,
                "INSERT OR REPLACE INTO attachment(id, anime_id, file_name, cloud_url, is_uploaded, created_at, updated_at) VALUES (?, ?, ?, ?, ?, ?, ?)",
                7,
            ) {
                bindString(0, id)
                bindString(1, animeId)
                bindString(2, fileName)
                bindString(3, cloudUrl)
                bindLong(4, isUploaded)
                bindLong(5, createdAt)
                bindLong(6, updatedAt)
            }
            notifyQueries(-1730478218) { emit -> emit("attachment") }
        }

        fun delete(id: String) {
            driver.execute(1318436466, "DELETE FROM attachment WHERE id = ?", 1) { bindString(0, id) }
            notifyQueries(1318436466) { emit -> emit("attachment") }
        }
    }

    companion object {
        val json = Json { ignoreUnknownKeys = true }

        /** The image re-encoded as WebP (quality 85); bytes that are no image stay as they are. */
        fun compressImage(bytes: ByteArray): ByteArray {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return bytes
            val out = ByteArrayOutputStream()
            @Suppress("DEPRECATION")
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
            bitmap.compress(format, 85, out)
            bitmap.recycle()
            return out.toByteArray()
        }

        /** Uploads [bytes] as the attachment [id] of [animeId] and keeps them as its local file; false when storage refuses. */
        suspend fun uploadFile(manager: AttachmentSyncManager, id: String, animeId: String, fileName: String, bytes: ByteArray): Boolean {
            val presign = json.decodeFromString(
                PresignUploadResponse.serializer(),
                manager.supabase.functions.invoke("r2-presign-upload", PresignUploadRequest(id, animeId, fileName, "image/webp")).bodyAsText(),
            )
            val request = Request.Builder().url(presign.uploadUrl).put(bytes.toRequestBody()).header("Content-Type", "image/webp").build()
            val uploaded = withContext(Dispatchers.IO) { manager.httpClient.newCall(request).execute().use { it.isSuccessful } }
            if (uploaded) withContext(Dispatchers.IO) { File(manager.dir, fileName).writeBytes(bytes) }
            return uploaded
        }
    }
}
