package app.splash

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.util.lerp

/** Colours of the splash frame: [background] tints the letters, [glow] the ring's glow; [light] for a light theme. */
class SplashColors(val background: Color, val glow: Color, val light: Boolean)

/** The splash letters: the V's two halves ([logo], [shard]) and the E, T and R that fly into the O. */
class ImageBundle(
    val logo: ImageBitmap,
    val shard: ImageBitmap,
    val ringSmall: ImageBitmap,
    val ringMedium: ImageBitmap,
    val ringLarge: ImageBitmap,
)

/** Kept across frames: the layout of the last canvas height. */
class SplashCache {
    var params: SplashParams? = null
}

/** A letter's flight into the O: it starts at [startTime] s, turns by [rotation] degrees; [order] staggers its fade-in. */
class SplashPreset(val startTime: Float, val rotation: Float, val order: Int)

/**
 * Layout of the splash word VETRO on a canvas 1080 design units wide and [scale] units high (the letters are 55 units),
 * centred on the canvas. Points are packed as the bits of two floats, x in the high half and y in the low half.
 */
class SplashParams(val scale: Float) {
    private val centerY = scale / 2.0f
    val unitSize = 1.0f
    /** Top-left corner of the V's left half; the right half (the shard) sits [shardX] further right. */
    val logoCenter = pack(332.0f, centerY - 27.5f)
    val shardX = 27.5f
    /** The shard slides up by [shardTravel] out of the band between [clipTop] and [clipBottom]. */
    val shardTravel = 75.0f
    val clipTop = centerY - 47.5f
    val clipBottom = centerY + 47.5f
    /** Centres of the E, T and R. */
    val ringSmallData = pack(472.0f, centerY)
    val ringMediumData = pack(552.0f, centerY)
    val ringLargeData = pack(632.0f, centerY)
    /** The O: its radius before the letters arrive, at its peak, and at rest; [center] is where it comes to rest. */
    val baseRadius = 27.5f
    val peakRadius = 44.0f
    val restRadius = 36.0f
    val radius = restRadius
    val center = pack(540.0f, centerY)
    /** Share of the O's radius left open until the three letters have arrived. */
    val dipAmount = 0.6f
    val outlineStroke = 4.0f
    /** The V's left half as five points, and the small pentagon at the O's resting place it shrinks into. */
    val outlineStart = longArrayOf(
        pack(332.0f, centerY - 27.5f), pack(352.0f, centerY - 27.5f), pack(373.0f, centerY + 10.0f),
        pack(373.0f, centerY + 27.5f), pack(359.5f, centerY + 27.5f),
    )
    val outlineEnd = LongArray(5) { i ->
        val angle = (-90.0 + 72.0 * i) * Math.PI / 180.0
        pack(540.0f + 12.0f * Math.cos(angle).toFloat(), centerY + 12.0f * Math.sin(angle).toFloat())
    }

    /** The O's centre at [time] s: in its place in the word, then moving to the canvas centre from 2.2 s to 2.9 s. */
    fun centerAt(time: Float): Long =
        pack(lerp(712.0f, 540.0f, SplashDrawing.easeInOutCubic((time - 2.2f) / 0.7f)), centerY)

    private fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}
