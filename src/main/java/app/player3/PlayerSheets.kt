package app.player3

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.cast.ItemRecord
import com.example.myapplication.media.source.VetroVideo
import theme.sheetHideSpec
import theme.sheetShowSpec

/** The playback speeds the speed sheet offers. */
val playbackSpeeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

/** The speed sheet: the speeds on a wheel, the current one in the middle; a tap beside it closes it. */
@Composable
fun SpeedSheet(
    visibility: MutableTransitionState<Boolean>,
    speed: Float,
    russian: Boolean,
    onSelectSpeed: (Float) -> Unit,
    onDismiss: () -> Unit,
) = WheelSheet(visibility, if (russian) "Скорость" else "Speed", onDismiss) {
    LabelWheel(
        playbackSpeeds.map { "${it}x" },
        playbackSpeeds.indexOf(speed).coerceAtLeast(0),
        { onSelectSpeed(playbackSpeeds[it]) },
        Modifier,
        onDismiss,
    )
}

/** The audio sheet: the voice-over tracks (on a wheel from five on), the playing one marked. */
@Composable
fun AudioTrackSheet(
    visibility: MutableTransitionState<Boolean>,
    audioTracks: List<AudioTrackOption>,
    russian: Boolean,
    onSelectAudio: (AudioTrackOption) -> Unit,
    onDismiss: () -> Unit,
) = WheelSheet(visibility, if (russian) "Аудиодорожка" else "Audio track", onDismiss) {
    AnimatedTrackPanel(
        audioTracks.map { it.label },
        audioTracks.indexOfFirst { it.isSelected }.coerceAtLeast(0),
        SettingsCategory.AUDIO,
        emptyList(),
        {},
        audioTracks,
        onSelectAudio,
        onDismiss,
    )
}

/** A player sheet over a dimmed screen: [content], its [title] at the top left, below the player's top bar. */
@Composable
private fun WheelSheet(
    visibility: MutableTransitionState<Boolean>,
    title: String,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) = DimmedSheet(visibility, onDismiss, Modifier) {
    content()
    Text(
        title,
        Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 24.dp, top = 56.dp),
        color = Color.White,
        style = MaterialTheme.typography.titleMedium,
    )
}

/** The quality sheet: one chip a rendition of the episode, the playing one marked. */
@Composable
fun QualitySheet(
    visibility: MutableTransitionState<Boolean>,
    renditions: List<VetroVideo>,
    playing: VetroVideo,
    russian: Boolean,
    onSelect: (VetroVideo) -> Unit,
    onDismiss: () -> Unit,
) = ChipSheet(
    visibility,
    if (russian) "Качество" else "Quality",
    renditions.map { it.quality.ifEmpty { it.label } },
    renditions.indexOfFirst { it.url == playing.url },
    { onSelect(renditions[it]) },
    onDismiss,
)

/** The cast sheet: one chip a renderer found on the network. */
@Composable
fun RendererSheet(
    visibility: MutableTransitionState<Boolean>,
    renderers: List<ItemRecord>,
    russian: Boolean,
    onSelect: (ItemRecord) -> Unit,
    onDismiss: () -> Unit,
) = ChipSheet(
    visibility,
    if (russian) "Трансляция" else "Cast to TV",
    renderers.map { it.name },
    -1,
    { onSelect(renderers[it]) },
    onDismiss,
)

@Composable
private fun ChipSheet(
    visibility: MutableTransitionState<Boolean>,
    title: String,
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) = DimmedSheet(visibility, onDismiss, Modifier.clickable(remember { MutableInteractionSource() }, indication = null, onClick = onDismiss)) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.End,
    ) {
        Text(title, color = Color.White, style = MaterialTheme.typography.titleMedium)
        labels.forEachIndexed { index, label -> OptionChip(label, index == selectedIndex) { onSelect(index) } }
    }
}

/** The frame of the player's sheets: the screen dimmed under [content], faded in and out as [visibility] says; back closes it. */
@Composable
private fun DimmedSheet(
    visibility: MutableTransitionState<Boolean>,
    onDismiss: () -> Unit,
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    BackHandler(enabled = true) { onDismiss() }
    AnimatedVisibility(
        visibleState = visibility,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(sheetShowSpec()),
        exit = fadeOut(sheetHideSpec()),
    ) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)).then(modifier), content = content)
    }
}
