/*
 * Maps a value against a fixed VetroVideo, chosen by variant. A target string becomes a converted
 * request, and an HlsVariant becomes its height distance from the video.
 */
package app.player

import app.episodes2.VideoRequestUtils
import app.hls.HlsVariant
import app.ui.ColorConverter
import com.example.myapplication.media.source.VetroVideo
import kotlin.math.abs

internal class VetroVideoMapper(
    private val video: VetroVideo,
    private val variant: Int,
) : (Any) -> Any? {
    override fun invoke(preferredVariant: Any): Any? {
        when (variant) {
            0 -> {
                val target = preferredVariant as String
                return ColorConverter.convert(VideoRequestUtils.forTarget(video, target))
            }
            else -> {
                val source = preferredVariant as HlsVariant
                // A missing height on either side returns 0, the same result as an exact match.
                // For example, 720 against 1080 gives 360.
                val targetHeight = video.height ?: return 0
                val sourceHeight = source.height ?: return 0
                return abs(targetHeight - sourceHeight)
            }
        }
    }
}
