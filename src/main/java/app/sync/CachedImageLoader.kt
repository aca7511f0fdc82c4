package app.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Path.Companion.toOkioPath

/**
 * Fetcher customizado para o Coil: obtém o arquivo da imagem pelo [AttachmentSyncManager]
 * e o entrega a partir do disco.
 */
class CachedImageLoader(
    private val url: String,
    private val options: nb.n,
    private val attachments: AttachmentSyncManager,
) : eb.h_2 {

    /**
     * Returns null when the manager yields no file, so this fetcher produces no result for that
     * URL.
     */
    override suspend fun a(): eb.l_2? {
        // The file lookup runs on the IO dispatcher so disk or network work stays off the caller's
        // thread.
        val file = withContext(Dispatchers.IO) {
            attachments.ApiClient(url)
        } ?: return null

        // O arquivo é sempre entregue como WebP.
        return eb.l_2(
            jb.g_2.f(file.toOkioPath(), options.f),
            "image/webp",
            cb.h_2.DISK,
        )
    }

}
