package app.media.util

import app.nav.transition.PreviewPose
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

/**
 * The pose of a page that follows a back swipe: at full [progress] it shrinks to 90 %, moves a
 * twentieth of the width away from the edge the swipe started at ([fromLeftEdge]) and follows the
 * finger's vertical [offsetY] within the room the shrinking leaves; its corners round to a tenth of
 * the width. The pose is written into [pose] and [anchor], which keeps it for the reveal that
 * continues from it after the release.
 */
fun updateSwipePose(pose: PreviewPose, anchor: PreviewPose, width: Float, height: Float, cornerRadius: Float, fromLeftEdge: Boolean, progress: Float, offsetY: Float) {
    val scale = 1f - 0.1f * progress
    val scaledWidth = width * scale
    val scaledHeight = height * scale
    val shift = width / 20f * progress
    val x = (width - scaledWidth) / 2f + if (fromLeftEdge) shift else -shift
    val room = (height - scaledHeight) / 2f
    val y = room + sign(offsetY) * min(abs(offsetY), room)
    val radius = cornerRadius + (width / 10f - cornerRadius) * progress
    for (target in arrayOf(pose, anchor)) {
        target.x = x
        target.y = y
        target.width = scaledWidth
        target.alpha = 1f
        target.cornerRadius = radius
    }
}

/**
 * The pose of a page on its way from [from] back to the full page (origin, full width, the given
 * [cornerRadius]) at [fraction]; with [fade] its alpha also comes in from [from]'s, else it is opaque.
 */
fun updateRevealPose(pose: PreviewPose, from: PreviewPose, width: Float, height: Float, cornerRadius: Float, fraction: Float, fade: Boolean) {
    pose.x = from.x * (1f - fraction)
    pose.y = from.y * (1f - fraction)
    pose.width = from.width + (width - from.width) * fraction
    pose.alpha = if (fade) from.alpha + (1f - from.alpha) * fraction else 1f
    pose.cornerRadius = from.cornerRadius + (cornerRadius - from.cornerRadius) * fraction
}
