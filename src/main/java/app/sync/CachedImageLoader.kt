package app.sync

import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Path.Companion.toOkioPath

/**
 * Fetcher customizado para o Coil: obtém o arquivo da imagem pelo [AttachmentSyncManager]
 * e o entrega a partir do disco.
 */
class CachedImageLoader(
    private val url: String,
    private val options: Options,
    private val attachments: AttachmentSyncManager,
) : Fetcher {

    /**
     * Returns null when the manager yields no file, so this fetcher produces no result for that
     * URL.
     */
    override suspend fun fetch(): FetchResult? {
        // The file lookup runs on the IO dispatcher so disk or network work stays off the caller's
        // thread.
        val file = withContext(Dispatchers.IO) {
            attachments.fileFor(url)
        } ?: return null

        // O arquivo é sempre entregue como WebP.
        return SourceFetchResult(
            ImageSource(file.toOkioPath(), options.fileSystem),
            "image/webp",
            DataSource.DISK,
        )
    }

}
