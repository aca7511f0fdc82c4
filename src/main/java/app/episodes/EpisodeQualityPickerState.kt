/*
 * Bundles a ReleaseSource with option strings, resolved VetroVideo entries and VetroHoster
 * sources; both ArrayList fields are mutable.
 */
package app.episodes

import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo

data class EpisodeQualityPickerState(
    val intent: ReleaseSource,
    val options: ArrayList<String>,
    val resolvedVideos: ArrayList<VetroVideo>,
    val sources: List<VetroHoster>,
)
