/*
 * Shows the track picker for the current settings category in one of two layouts, chosen by how
 * many labels there are. With five or more labels it hands them to LabelWheel and maps the picked
 * index back to an audio or subtitle track, then closes the panel. With fewer it draws one
 * OptionChip per track in a scrolling column at the top-right corner.
 */
package app.player3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedTrackPanel(
    items: List<String>,
    selectedIndex: Int,
    mode: SettingsCategory,
    subtitleTracks: List<SubtitleOption>,
    onSubtitleSelected: (SubtitleOption) -> Unit,
    audioTracks: List<AudioTrackOption>,
    onAudioSelected: (AudioTrackOption) -> Unit,
    onDismiss: () -> Unit,
) {
    val size = items.size
    // Five or more entries go into the separate list; fewer are shown inline in a column.
    if (size >= 5) {
        val modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout).windowInsetsPadding(WindowInsets.systemBars)
        // Every value the handler reads is a remember key, so a new category, track list or
        // callback gives a new handler rather than one that still holds old values.
        val onSelect = remember(mode, subtitleTracks, onSubtitleSelected, audioTracks, onAudioSelected, onDismiss) {
            { index: Int ->
                when (mode) {
                    // The wheel index is used directly as an index into the track list, so items
                    // must be in the same order as the tracks. An index outside the list selects
                    // nothing, through getOrNull.
                    SettingsCategory.AUDIO -> audioTracks.getOrNull(index)?.let(onAudioSelected)
                    SettingsCategory.SUBTITLES -> subtitleTracks.getOrNull(index)?.let(onSubtitleSelected)
                    SettingsCategory.SPEED -> Unit
                }
                // Dismiss runs after every pick, including speed and indexes outside the list.
                onDismiss()
            }
        }
        LabelWheel(items, selectedIndex, onSelect, modifier, onDismiss)
    } else {
        // In this branch items only sets the count. The chips come from the track lists, and a
        // chip click calls its callback without onDismiss, so the panel stays open.
        Box(Modifier.fillMaxSize()) {
            // The column is aligned top-end inside the full-size box, inset for cutouts and
            // system bars, offset 66 from the top and 14 from the right, and scrolls
            // vertically. Rows are spaced 8 apart and right-aligned.
            Column(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .windowInsetsPadding(WindowInsets.systemBars)
                    .padding(top = 66.dp, end = 14.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.End,
            ) {
                // Audio lists the audio tracks, subtitles the subtitle tracks, speed nothing.
                when (mode) {
                    SettingsCategory.AUDIO -> for (option in audioTracks) {
                        OptionChip(option.label, option.isSelected) { onAudioSelected(option) }
                    }
                    SettingsCategory.SUBTITLES -> for (option in subtitleTracks) {
                        OptionChip(option.label, option.isSelected) { onSubtitleSelected(option) }
                    }
                    SettingsCategory.SPEED -> Unit
                }
            }
        }
    }
}
