package app.audiobook

import okhttp3.Request

/**
 * Returns `true` if [_context] answers successfully with a non-empty image body,
 * `false` otherwise or on any failure.
 */
class ImageUrlCheck(
    private val repository: BookSearchRepository,
    private val _context: String,
) {
    suspend operator fun invoke(): Boolean = try {
        val request = Request.Builder().url(_context).build()
        val response = repository.client.newCall(request).execute()
        response.use { response ->
            val body = response.body
            // A response without a body, with a non-image type, or with zero length counts as no
            // image; an unknown length of -1 still passes.
            response.isSuccessful && body != null &&
                body.contentType()?.type == "image" && body.contentLength() != 0L
        }
    } catch (e: Throwable) {
        false
    }
}
