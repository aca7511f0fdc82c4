/*
 * Overrides b and t of n1_2. b sends a value derived from q3_2's fields to aspectRatioHolder. t
 * rebuilds the AudioTrackOption list from the groups in h3_2, then publishes the list and the raw
 * h3_2 to the two e1 holders.
 */
package app.player

import app.log.MiscUtils
import app.player3.AudioTrackOption
import e6.h3_2
import e6.n1_2
import e6.q3_2
import o1.e1
import o1.j1_2
import java.util.Locale

class TrackSelectionListener(
    private val trackOptions: e1<List<AudioTrackOption>>,
    private val selectedTracks: e1<h3_2?>,
    private val aspectRatioHolder: j1_2,
) : n1_2 {
    override fun b(size: q3_2) {
        // Requiring both a and b to be positive means the division below never divides by zero.
        if (size.a > 0 && size.b > 0) {
            val aspectRatio = size.a * size.c / size.b
            aspectRatioHolder.i(aspectRatio)
        }
    }

    override fun t(tracks: h3_2) {
        val options = ArrayList<AudioTrackOption>()
        tracks.a.forEachIndexed { groupIndex, group ->
            // only audio groups are listed
            if (group.b.c == 1) {
                for (trackIndex in 0 until group.a) {
                    // Tracks that fail this check are skipped, but the others keep their real
                    // index, so ids can skip numbers.
                    if (group.b(trackIndex)) {
                        val format = group.a(trackIndex)
                        // The label is format.b if present. Otherwise it is the display language
                        // of tag d, or the raw tag if that name is blank. Failing both, it is
                        // "Track " with the next position among options already added.
                        val label = format.b ?: format.d?.let {
                            Locale.forLanguageTag(it).displayLanguage.takeIf(String::isNotBlank) ?: it
                        } ?: MiscUtils.appendInt(options.size + 1, "Track ")

                        // For group 2, track 0 the id is "2:0".
                        options += AudioTrackOption(
                            groupIndex = groupIndex,
                            trackIndex = trackIndex,
                            trackId = "$groupIndex:$trackIndex",
                            label = label.replaceFirstChar { it.uppercase(Locale.ROOT) },
                            renditionUrl = null,
                            selected = group.e[trackIndex],
                        )
                    }
                }
            }
        }

        // If no group passes the filter, an empty list is published. The list is set before the
        // raw tracks.
        trackOptions.value = options
        selectedTracks.value = tracks
    }
}
