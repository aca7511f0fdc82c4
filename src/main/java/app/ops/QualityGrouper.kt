/*
 * Turns each hoster's videos into a source option whose quality choices are labelled by resolution
 * and sorted from lowest to highest.
 */
package app.ops

import com.example.myapplication.media.source.VetroHoster

internal object QualityGrouper {
    private val resolutionRegex = Regex("(?i)\\b(\\d{3,4})p\\b")

    fun groupByQuality(hosters: ArrayList<VetroHoster>): ArrayList<SourceOption> {
        return hosters.mapNotNullTo(ArrayList()) { hoster ->
            val videos = hoster.videos.orEmpty()
            // When URLs are duplicated, only the first video with that URL is kept.
            val distinctVideos = videos.distinctBy { it.url }

            val options = distinctVideos.map { video ->
                val height = video.height?.takeIf { it > 0 }
                // A positive height wins; otherwise a label such as "720p HD" gives 720.
                val resolutionFromLabel = height ?: resolutionRegex.find(video.label)?.groupValues?.getOrNull(1)?.toIntOrNull()
                // Without a resolution, the raw label is used, or "Auto" if it is blank; these
                // options sort first as 0.
                val qualityKey = resolutionFromLabel?.let { "${it}p" }
                    ?: video.label.ifBlank { "Auto" }

                SourceQualityOption(
                    label = qualityKey,
                    resolution = resolutionFromLabel,
                    video = video,
                )
            }.sortedWith(compareBy { it.resolution ?: 0 })

            // Hosters left with no videos are dropped from the result.
            if (options.isEmpty()) null else SourceOption(
                name = hoster.name,
                qualities = options,
            )
        }
    }
}
