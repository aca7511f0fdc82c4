/*
 * Builds a Coil disk cache, on first access only, in a manga_page_cache subdirectory of the app
 * cache directory, capped by size.
 */
package app.bootstrap

import android.content.Context
import coil3.disk.DiskCache
import kotlin.coroutines.EmptyCoroutineContext
import okio.FileSystem
import okio.Path.Companion.toOkioPath

internal class BootstrapTask(
    context: Context,
) {
    val diskCache: DiskCache by lazy {
        DiskCache.Builder()
            .maxSizeBytes(128L * 1024 * 1024)
            .directory(context.cacheDir.resolve("manga_page_cache").toOkioPath())
            .fileSystem(FileSystem.SYSTEM)
            .cleanupCoroutineContext(EmptyCoroutineContext)
            .build()
    }
}
