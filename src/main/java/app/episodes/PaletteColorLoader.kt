/*
 * Reads a local image file at reduced size and returns a color from its palette, preferring the
 * vibrant, then muted, then dominant swatch. Any exception or undecodable file yields the
 * fallback.
 */
package app.episodes

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.Color
import androidx.palette.graphics.Palette

/**
 * Извлекает основной цвет палитры локального файла обложки.
 */
class PaletteColorLoader(private val path: String, private val fallback: Color) {
    suspend fun load(): Color = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        // Doubles the sample size until both sides fit within 320 px. For example, 1280x720 gives
        // 4 (320x180).
        while ((bounds.outWidth / sampleSize) > 320 || (bounds.outHeight / sampleSize) > 320) sampleSize *= 2
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize.coerceAtLeast(1)
            // RGB_565 uses two bytes per pixel instead of four, and palette extraction needs no
            // alpha.
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return@runCatching fallback
        try {
            val palette = Palette.Builder(bitmap).maximumColorCount(16).generate()
            val swatch = palette.vibrantSwatch ?: palette.mutedSwatch ?: palette.dominantSwatch
            swatch?.let { Color(it.rgb) } ?: fallback
        } finally {
            // Freed in finally so the bitmap is released even if palette generation throws.
            bitmap.recycle()
        }
    }.getOrDefault(fallback)
}
