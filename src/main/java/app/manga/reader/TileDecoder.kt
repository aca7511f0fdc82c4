/*
 * Decodes an image as a series of full-width horizontal strips with BitmapRegionDecoder, so a very
 * tall page never needs one huge bitmap. decode opens the region decoder from a file path when
 * there is one and from a stream otherwise. It then picks a bitmap config, doubles a base sample
 * size until memory and width limits are met, and passes both to decodeTiles. Each failure path
 * returns null, and the region decoder is recycled whether decoding succeeds or not.
 */
package app.manga.reader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.ColorSpace
import android.graphics.Rect
import android.os.Build
import kotlinx.coroutines.runInterruptible
import java.io.IOException

internal class TileDecoder(
    private val fetchResult: ImageResult,
    private val options: ImageOptions,
    private val width: Int,
    private val height: Int,
    private val mimeType: String?,
) : Decoder {

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun decode(): DecodeResult? = runInterruptible {
        // Any exception while asking for a file path counts as having no path, so the decode falls
        // through to the stream branch.
        val path = runCatching { fetchResult.source.filePath()?.toString() }.getOrNull()
        val decoder = if (path != null) {
            try { newRegionDecoder(path) } catch (_: IOException) { null }
        } else {
            fetchResult.source.source().peek().inputStream().use { input ->
                try { newRegionDecoder(input) } catch (_: IOException) { null }
            }
        } ?: return@runInterruptible null

        try {
            val config = preferredConfig()
            val inSampleSize = sampleSize(config)
            // isSampled is true only when the sample size is above 1. A null from decodeTiles, or
            // an IOException, RuntimeException or OutOfMemoryError, makes decode return null.
            decodeTiles(decoder, inSampleSize, config)?.let { DecodeResult(it, isSampled = inSampleSize > 1) }
        } catch (_: IOException) { null
        } catch (_: RuntimeException) { null
        } catch (_: OutOfMemoryError) { null
        } finally { decoder.recycle() }
    }

    private fun newRegionDecoder(path: String): BitmapRegionDecoder? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        BitmapRegionDecoder.newInstance(path)
    } else {
        @Suppress("DEPRECATION")
        BitmapRegionDecoder.newInstance(path, false)
    }

    private fun newRegionDecoder(input: java.io.InputStream): BitmapRegionDecoder? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        BitmapRegionDecoder.newInstance(input)
    } else {
        @Suppress("DEPRECATION")
        BitmapRegionDecoder.newInstance(input, false)
    }

    private fun preferredConfig(): Bitmap.Config {
        var config = options.config
        // A hardware config is swapped for ARGB_8888 before the check below, so a hardware request
        // for a JPEG can still drop to RGB_565. That drop happens only when allowRgb565 is
        // explicitly true.
        if (config == Bitmap.Config.HARDWARE) config = Bitmap.Config.ARGB_8888
        return when {
            options[ImageKeys.allowRgb565] == true &&
                config == Bitmap.Config.ARGB_8888 &&
                mimeType == "image/jpeg" -> Bitmap.Config.RGB_565
            else -> config
        }
    }

    private fun sampleSize(config: Bitmap.Config): Int {
        val (pw, ph) = computeSize(width, height, options)
        val base = ListUtils.initialSampleSize(width, height, pw, ph, options.scale)
        var sample = base
        // Double the sample size until the decoded image fits the memory budget and a strip is at most 4096 px wide.
        while (sample < 32) {
            val sw = (width + sample - 1) / sample
            val sh = (height + sample - 1) / sample
            val bpp = when (config) {
                Bitmap.Config.ALPHA_8 -> 1L
                Bitmap.Config.RGB_565 -> 2L
                Bitmap.Config.ARGB_8888 -> 4L
                Bitmap.Config.RGBA_F16 -> 8L
                else -> 4L
            }
            if (sw.toLong() * sh * bpp <= Defaults.memoryBudget && sw <= 4096) break
            sample *= 2
        }
        // The loop stops once sample reaches 32 or more, even if the limits are still unmet. A
        // base of 3 goes 6, 12, 24, 48 and returns 48, and a base of 32 or more is returned
        // unchanged.
        return sample
    }

    private fun decodeTiles(
        decoder: BitmapRegionDecoder,
        inSampleSize: Int,
        config: Bitmap.Config,
    ): AnchorPosition? {
        val opts = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            inMutable = false
            inPreferredConfig = config
            inPremultiplied = options[ImageKeys.premultiplied]
            options[ImageKeys.colorSpace]?.let { inPreferredColorSpace = it }
        }

        // Each strip covers 4096 source rows per sample step, so it decodes to at most 4096 px
        // tall. For example, height 10000 at sample 2 gives rows 0–8192 and 8192–10000, which
        // decode to 4096 and 904 px.
        val strip = (4096L * inSampleSize).coerceAtMost(height.toLong()).toInt()
        val rows = maxOf(strip, 1)
        val tiles = mutableListOf<Bitmap>()
        var top = 0
        try {
            while (top < height) {
                val bottom = (top + rows).coerceAtMost(height)
                val region = Rect(0, top, width, bottom)
                // A null region means decoding failed partway, so the strips already made are
                // recycled before giving up.
                val tile = decoder.decodeRegion(region, opts) ?: run {
                    tiles.forEach { it.recycle() }
                    return null
                }
                tile.setDensity(Bitmap.DENSITY_NONE)
                tiles.add(tile)
                top = bottom
            }
        } catch (t: Throwable) {
            tiles.forEach { it.recycle() }
            throw t
        }
        if (tiles.isEmpty()) return null
        return if (tiles.size == 1) BitmapResult(tiles[0]) else TiledBitmapResult(tiles)
    }

    companion object
}
