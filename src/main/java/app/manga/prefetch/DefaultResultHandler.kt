/*
 * Supplies a decoder factory that ignores the fetch result, options and loader and always returns
 * the one shared DefaultValueProvider instance.
 */
package app.manga.prefetch

import coil3.ImageLoader
import coil3.decode.Decoder
import coil3.fetch.SourceFetchResult
import coil3.request.Options

/**
 * Decoder factory for prefetch requests; it always hands out [DefaultValueProvider].
 */
object DefaultResultHandler : Decoder.Factory {
    override fun create(result: SourceFetchResult, options: Options, imageLoader: ImageLoader): Decoder =
        DefaultValueProvider.INSTANCE

    /**
     * Equal to any instance of its own type, and the hash code below matches that.
     */
    override fun equals(other: Any?) = other is DefaultResultHandler

    override fun hashCode() = DefaultResultHandler::class.java.hashCode()
}
