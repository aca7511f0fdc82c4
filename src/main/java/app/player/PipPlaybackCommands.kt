/*
 * Playback flags and callbacks that PipController reads to choose and enable its
 * picture-in-picture buttons.
 */
package app.player

data class PipPlaybackCommands(
    val isPlaying: Boolean,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
    val onPrevious: () -> Unit,
    val onPlayPause: () -> Unit,
    val onNext: () -> Unit
)
