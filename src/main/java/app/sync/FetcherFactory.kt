/*
 * Coil fetcher factory whose kind number decides what it accepts: kind 0 turns
 * collection-attachment URIs into CachedImageLoader fetchers backed by a provider taken from
 * source, and any other kind wraps FetchData in a DiskFetcher. Both data and source are cast to
 * the types that kind expects, so a mismatch throws ClassCastException.
 */
package app.sync

import android.content.Context
import app.compose.ModuleProvider
import app.manga.reader.DiskFetcher
import app.manga.reader.FetchData
import coil3.ImageLoader
import coil3.Uri
import coil3.fetch.Fetcher
import coil3.request.Options

class FetcherFactory(
    private val source: Any,
    private val kind: Int,
) : Fetcher.Factory<Any> {
    override fun create(data: Any, options: Options, imageLoader: ImageLoader): Fetcher? =
        when (kind) {
            0 -> {
                val request = data as Uri
                // Returning null for other schemes lets Coil try its next fetcher for this Uri.
                if (request.scheme == "collection-attachment") {
                    val key = request.toString()
                    // The provider is fetched anew for each request by invoking source.
                    val provider = (source as ModuleProvider).invoke()
                    CachedImageLoader(
                        url = key,
                        options = options,
                        attachments = provider
                    )
                } else {
                    null
                }
            }
            else -> {
                val fetchData = data as FetchData
                val appContext = (source as Context).applicationContext
                DiskFetcher(fetchData, appContext)
            }
        }
}
