/*
 * Trims a flat border from a page bitmap. It reads the four corner pixels, then counts matching
 * rows inward from the top and bottom and matching columns inward from the left and right. The row
 * and column scans reuse two scratch arrays that are allocated once per call. Each scanned line
 * first checks coroutine cancellation. When any guard fails the input bitmap itself is returned;
 * otherwise a cropped region is cut out with createBitmap.
 */
package app.manga.reader

import android.graphics.Bitmap
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlin.math.max

/**
 * Crops uniform margins from a page bitmap.
 *
 * All four corners must share one colour. Rows and columns of that colour are peeled from each edge,
 * up to [MaxCropPercent] of the size per side. The bitmap is returned unchanged when the margins are
 * too thin or the remaining area would be too small.
 */
internal data object EdgeCropper {

    suspend fun transform(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // Images under 32 px on either side are never scanned; the same 32 px floor applies again
        // after cropping.
        if (width < 32 || height < 32) return bitmap

        val corners = intArrayOf(
            bitmap.getPixel(0, 0),
            bitmap.getPixel(width - 1, 0),
            bitmap.getPixel(0, height - 1),
            bitmap.getPixel(width - 1, height - 1),
        )
        val sample = corners[0]
        // Each corner is compared only against the top-left one, so the check passes on
        // per-channel closeness rather than exact equality.
        if (corners.any { !isSimilarColor(it, sample) }) return bitmap

        // Example: a width of 1000 gives at most 220 columns per side. Because each side is capped
        // at 22%, the two scans on one axis can never overlap.
        val maxHorizontal = (width * EdgeCropper.MaxCropPercent).toInt()
        val maxVertical = (height * EdgeCropper.MaxCropPercent).toInt()
        // The row buffer must hold a full row (width) and the column buffer a full column
        // (height), since each scan reads that many pixels per step.
        val rowBuffer = IntArray(width)
        val columnBuffer = IntArray(height)

        val top = countBlankRows(bitmap, rowBuffer, sample, startY = 0, maxCount = maxVertical, step = 1)
        val bottom = countBlankRows(bitmap, rowBuffer, sample, startY = height - 1, maxCount = maxVertical, step = -1)
        val left = countBlankColumns(bitmap, columnBuffer, sample, startX = 0, maxCount = maxHorizontal, step = 1)
        val right = countBlankColumns(bitmap, columnBuffer, sample, startX = width - 1, maxCount = maxHorizontal, step = -1)

        // Cropping goes ahead if either axis has a side with at least 4 blank lines. For example,
        // top 3, bottom 2, left 0, right 5 still crops.
        if (max(top, bottom) < 4 && max(left, right) < 4) return bitmap
        val croppedWidth = width - left - right
        val croppedHeight = height - top - bottom
        // Example: a width of 40 allows 8 columns per side, so left = right = 8 leaves 24, and the
        // original is returned.
        if (croppedWidth < 32 || croppedHeight < 32) return bitmap

        return Bitmap.createBitmap(bitmap, left, top, croppedWidth, croppedHeight)
    }

    /**
     * Counts consecutive rows that fully match the sample, starting at startY and moving by step.
     * It stops at the first row that differs, at maxCount, or at the bitmap edge.
     */
    private suspend fun countBlankRows(
        bitmap: Bitmap,
        buffer: IntArray,
        sample: Int,
        startY: Int,
        maxCount: Int,
        step: Int,
    ): Int {
        var count = 0
        var y = startY
        while (count < maxCount && y in 0 until bitmap.height) {
            // This throws CancellationException when the coroutine has been cancelled, so a long
            // scan can be abandoned between rows.
            currentCoroutineContext().ensureActive()
            bitmap.getPixels(buffer, 0, bitmap.width, 0, y, bitmap.width, 1)
            if (buffer.all { isSimilarColor(it, sample) }) count += 1 else break
            y += step
        }
        return count
    }

    private suspend fun countBlankColumns(
        bitmap: Bitmap,
        buffer: IntArray,
        sample: Int,
        startX: Int,
        maxCount: Int,
        step: Int,
    ): Int {
        var count = 0
        var x = startX
        while (count < maxCount && x in 0 until bitmap.width) {
            currentCoroutineContext().ensureActive()
            // A stride of 1 with a 1-pixel-wide region packs the column top to bottom, so
            // buffer[y] holds pixel (x, y).
            bitmap.getPixels(buffer, 0, 1, x, 0, 1, bitmap.height)
            var blank = true
            for (y in 0 until bitmap.height) {
                if (!isSimilarColor(buffer[y], sample)) {
                    blank = false
                    break
                }
            }
            if (blank) count += 1 else break
            x += step
        }
        return count
    }

    private fun isSimilarColor(left: Int, right: Int): Boolean {
        // When both alpha values are below 16 the pixels count as similar whatever their RGB. If
        // only one pixel is transparent, alpha is ignored and RGB decides.
        if (left ushr 24 < 16 && right ushr 24 < 16) return true
        // Each RGB channel may differ by at most 12. For example, white against 0xFFF3F3F3 differs
        // by 12 and matches; against 0xFFF2F2F2 it differs by 13 and does not.
        return kotlin.math.abs(((left shr 16) and 0xFF) - ((right shr 16) and 0xFF)) <= EdgeCropper.CropTolerance &&
            kotlin.math.abs(((left shr 8) and 0xFF) - ((right shr 8) and 0xFF)) <= EdgeCropper.CropTolerance &&
            kotlin.math.abs((left and 0xFF) - (right and 0xFF)) <= EdgeCropper.CropTolerance
    }

    /**
     * Produces the simple class name followed by a fixed cacheKey label.
     */
    override fun toString(): String = "${this::class.simpleName}(cacheKey=manga-edge-crop-v1)"

    private const val CropTolerance = 12
    /**
     * This is a fraction of each dimension, applied separately to each side.
     */
    private const val MaxCropPercent = 0.22f
}
