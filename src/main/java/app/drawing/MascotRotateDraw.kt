/*
 * Draws the sun-and-moon scene turned by baseAngle minus the incoming rotation angle, inside a
 * saved canvas state that is restored afterwards.
 */
package app.drawing

import app.motion.MotionDelegate
import n2.DrawScope
import x.HashHelper

class MascotRotateDraw(
    val baseAngle: Float,
    val scale: Float,
    val colors: ColorScheme
) : Function2<DrawScope, Float, Unit> {
    override fun invoke(drawScope: DrawScope, rotationAngle: Float) {
        // Example: baseAngle 90 and rotationAngle 30 give 60; equal angles give 0, and the rotate
        // call is then skipped.
        val daylight = -rotationAngle + baseAngle
        val context = drawScope.drawContext
        val savedSize = context.size
        context.canvas.save()
        try {
            val transform = context.transform as MotionDelegate
            transform.translate(0.0f, 0.0f)
            if (daylight != 0.0f) {
                transform.rotate(0L, daylight)
            }
            SkyScene.drawSunMoon(drawScope, scale, colors.isDark)
        } finally {
            // This runs in finally, so the saved size and state come back even if drawing throws.
            HashHelper.restoreDrawContext(context, savedSize)
        }
    }
}
