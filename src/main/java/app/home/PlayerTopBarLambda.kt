/*
 * Builds the player's top bar as a composable content lambda for an AnimatedVisibility scope: a
 * full-width row padded clear of the status bar and the display cutout. The left side holds a back
 * button and a one-line title. The right side holds an optional connection status, then the audio,
 * subtitle and speed actions. Each action writes false into the shared controlsVisible state to
 * hide the controls, then asks the PlaybackController to open its panel. The action labels are
 * picked in Russian or English by PlayerStateUtils.isRussian.
 */
package app.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.devices.PlaybackState2
import app.player3.PlayerControls
import app.player3.PlayerStateUtils
import app.theme.AppFontFamily
import app.ui.PlaybackController
import com.phnem.vetro.R

/**
 * The player top bar's content lambda, moved out of [ContentLambda] (an R8 merge of the search panel's and the
 * player top bar's AnimatedVisibility content); nothing calls it.
 */
object PlayerTopBarLambda {
    /** Player top bar: back button and title on the left, track and speed actions on the right. */
    fun playerContent(
        onBack: () -> Unit,
        title: String,
        playbackState: PlaybackState2?,
        onStatusAction: () -> Unit,
        onStatusDismiss: () -> Unit,
        playbackController: PlaybackController,
        subtitles: List<*>,
        onSubtitles: () -> Unit,
        controlsVisible: MutableState<Boolean>
    ): @Composable AnimatedVisibilityScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .displayCutoutPadding()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the back button and title whatever width the right-hand actions
            // leave, so a long title is cut rather than pushing the actions off the row.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PlayerControls.PlayerIconButton(
                        painterResource(R.drawable.ic_player_back),
                        40.dp,
                        24.dp,
                        tint = Color.White,
                        onClick = onBack,
                    )
                    Column(modifier = Modifier.padding(start = 4.dp)) {
                        // A title too long for the weighted box stays on one line and ends in an
                        // ellipsis.
                        Text(
                            text = title,
                            color = Color.White,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFontFamily,
                            ),
                        )
                    }
                }
            }
            // Keeps at least 10dp between the title area and the first action.
            Spacer(modifier = Modifier.width(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The connection status shows only when a playback state is given. With null, the
                // row starts with the audio action.
                if (playbackState != null) {
                    PlayerControls.ConnectionStatus(playbackState, onStatusAction, onStatusDismiss)
                }
                // This is worked out on every recomposition, so the label follows whatever
                // isRussian reports at that time.
                val audioTrackText = if (PlayerStateUtils.isRussian()) "Аудиодорожка" else "Audio track"
                // Hides the controls first, then opens the audio panel.
                PlayerControls.IconWithText(
                    painterResource(R.drawable.ic_player_audio),
                    onClick = {
                        controlsVisible.value = false
                        playbackController.openAudio()
                    },
                    tint = Color.White,
                    text = audioTrackText,
                    width = PlayerControls.itemWidth,
                )
                // The subtitle action appears only when the subtitles list has entries. With an
                // empty list, only the audio and speed actions show.
                if (subtitles.isNotEmpty()) {
                    val subtitleText = if (PlayerStateUtils.isRussian()) "Субтитры" else "Subtitles"
                    // This action also calls onSubtitles, before it hides the controls and opens
                    // the subtitle panel.
                    PlayerControls.IconWithText(
                        painterResource(R.drawable.ic_player_subtitles),
                        onClick = {
                            onSubtitles()
                            controlsVisible.value = false
                            playbackController.openSubtitles()
                        },
                        tint = Color.White,
                        text = subtitleText,
                        width = PlayerControls.itemWidth,
                    )
                }
                val speedText = if (PlayerStateUtils.isRussian()) "Скорость" else "Speed"
                // The speed action always comes last. All three actions share
                // PlayerControls.itemWidth, so they are spaced evenly whether or not the subtitle
                // action shows.
                PlayerControls.IconWithText(
                    painterResource(R.drawable.ic_player_speed),
                    onClick = {
                        controlsVisible.value = false
                        playbackController.openSpeed()
                    },
                    tint = Color.White,
                    text = speedText,
                    width = PlayerControls.itemWidth,
                )
            }
        }
    }
}
