package app.util

import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo

/** Every video of the hosters, in hoster order; lazy hosters with no videos yet add none. */
fun List<VetroHoster>.flattenHosters(): List<VetroVideo> = flatMap { it.videos.orEmpty() }

/**
 * The videos no taller than [maxHeight], one per URL (the first kept), best first: tallest known
 * height first, videos of unknown height after them in their original order.
 */
fun List<VetroVideo>.sortAndDedupeVideos(maxHeight: Int): List<VetroVideo> =
    distinctBy { it.url }
        .filter { (it.height ?: 0) <= maxHeight }
        .sortedByDescending { it.height ?: -1 }
