/*
 * Copies player callbacks into UI state holders: the play and buffering flags, an error message,
 * the current item index, the video aspect ratio and the list of audio track options. Each
 * callback writes only the states it concerns. onTracksChanged rebuilds the audio options from
 * every supported track. When a label was chosen earlier, it re-applies that choice if the player
 * did not select it.
 */
package app.player3

import android.util.Log

import androidx.media3.exoplayer.ExoPlayer

import media.AdapterObserver
import media.Listener
import media.PlaybackError
import media.PlaylistItem
import media.ResumeTarget
import media.TrackGroup

import playback.ExoPlayerImpl

import runtime.AnimatedFloat
import runtime.CounterState
import runtime.MutableState2

import text.Strings

import java.util.ArrayList
import java.util.Locale

class PlayerEventListener2(
    val isPlayingState: MutableState2,
    val isBuffering: MutableState2,
    val errorMessage: MutableState2,
    val player: ExoPlayer,
    val progress: CounterState,
    val trackOptions: MutableState2,
    val selectedTrackLabel: MutableState2,
    val aspectRatio: AnimatedFloat
) : AdapterObserver {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.setValue(isPlaying)
    }

    override fun onVideoSizeChanged(videoSize: Listener) {
        // Reports with a zero width or height are ignored so the division never uses zero. For
        // 1920x1080 with pixel ratio 1, the ratio becomes about 1.78.
        if (videoSize.width > 0 && videoSize.height > 0) {
            aspectRatio.setFloatValue(videoSize.width * videoSize.pixelRatio / videoSize.height)
        }
    }

    override fun onPlayerError(error: PlaybackError) {
        Log.e("LocalPlayer", "Playback failed: ${error.errorCodeName()}", error)
        // Buffering is cleared and a fixed error message is shown.
        isBuffering.setValue(false)
        errorMessage.setValue("\u0424\u0430\u0439\u043b \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d \u0438\u043b\u0438 \u0438\u043c\u0435\u0435\u0442 \u043d\u0435\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442")
    }

    override fun onItemTransition(reason: Int, item: PlaylistItem?) {
        progress.setIntValue((player as ExoPlayerImpl).currentItemIndex())
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // State 2 is buffering and state 3 is ready. Reaching ready clears any earlier error
        // message.
        isBuffering.setValue(playbackState == 2)
        if (playbackState == 3) {
            errorMessage.setValue(null)
        }
    }

    override fun onTracksChanged(tracks: ResumeTarget) {
        val options: MutableList<AudioTrackOption> = ArrayList()
        // Every group is counted, skipped ones included, so groupIndex matches the group's
        // position in tracks.groups and the trackId points at that group.
        var groupIndex = 0

        for (element in tracks.groups) {
            val group = element as TrackGroup
            if (group.mediaGroup.type != 1) { // audio tracks only
                groupIndex++
                continue
            }
            for (i in 0 until group.length) {
                if (!group.isSupported(i)) continue
                val format = group.trackFormat(i)
                // The label falls back in this order: the format's label, then the language's
                // display name (or the raw tag when that name is blank), then a numbered name
                // built from "Track " and the option count plus one. For example, when two options
                // already exist the number is 3.
                val label = format.label ?: format.language?.let {
                    val displayLanguage = Locale.forLanguageTag(it).displayLanguage
                    if (displayLanguage.isBlank()) it else displayLanguage
                } ?: Strings.concat(options.size + 1, "Track ")
                val trackId = "$groupIndex:$i"

                options.add(
                    AudioTrackOption(
                        groupIndex,
                        i,
                        trackId,
                        label.replaceFirstChar { it.uppercase() },
                        null,
                        group.selected[i]
                    )
                )
            }
            groupIndex++
        }

        trackOptions.setValue(options)

        val currentSelection = selectedTrackLabel.getValue() as String?
        @Suppress("UNCHECKED_CAST")
        val currentOptions = trackOptions.getValue() as List<AudioTrackOption>
        if (currentSelection != null) {
            // Only an unselected option with the remembered label triggers an override, so a track
            // that is already selected is not applied again. find takes the first option with that
            // label.
            val match = currentOptions.find { it.label == currentSelection && !it.isSelected }
            if (match != null) {
                LocalPlayerUi.applyTrackOverride(player, match)
            }
        }
    }
}
