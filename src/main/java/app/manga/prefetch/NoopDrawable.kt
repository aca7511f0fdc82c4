/*
 * Defines a shareable 1×1 image that draws nothing and reports zero byte size.
 */
package app.manga.prefetch

import android.graphics.Canvas
import coil3.Image

object NoopDrawable : Image {
    override val width = 1
    override val height = 1
    override val shareable = true
    override fun draw(canvas: Canvas) {}
    override val size = 0L
}
