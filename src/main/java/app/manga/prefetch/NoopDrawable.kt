package app.manga.prefetch

import android.graphics.Canvas
import za.j_2

/**
 * Fixed values: 1 and 1, true, no drawing, zero for e.
 */
object NoopDrawable : j_2 {
    override fun a() = 1
    override fun b() = 1
    override fun c() = true
    override fun d(canvas: Canvas) {}
    override fun e() = 0L
}
