package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.devices.PlaybackState2
import app.draw.Backdrop
import app.glass.GlassSurface
import app.library.model.AnimeDetails
import app.library.model.MediaType2
import app.player3.PlayerControls
import app.player3.PlayerStateUtils
import app.anilist.Language
import app.strings.mangaLabel
import app.strings.seriesLabel
import app.theme.AppFontFamily
import app.theme.scaleSpec
import app.ui.PlaybackController
import com.phnem.vetro.R

/**
 * Content lambdas for the AnimatedVisibility blocks of the search panel and the player top bar.
 */
object ContentLambda {

    /** Search panel: media type tabs above the search bar. */
    fun booksContent(
        keyboardController: SoftwareKeyboardController?,
        backdrop: Backdrop,
        details: AnimeDetails,
        language: State<Language>,
        viewModel: LibraryViewModel,
        uiState: State<HomeUiState>,
        focusRequester: FocusRequester,
        focusManager: FocusManager,
        view: View
    ): @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                val tabs = listOf(
                    MediaType2.ANIME to details.title,
                    MediaType2.MANGA to details.mangaLabel(),
                    MediaType2.SERIES to details.seriesLabel(),
                )
                val booksLabel = if (language.value == Language.RU) "Книги" else "Books"
                val booksTab: Pair<MediaType2?, String> = null to booksLabel
                // The books tab (null type) is only shown when books are available
                val displayLabel = listOfNotNull(if (viewModel.booksSource == null) null else booksTab) + tabs
                displayLabel.forEach { (mediaType, label) ->
                    val isSelected = if (mediaType == null) {
                        uiState.value.searchBooks
                    } else {
                        // A media tab counts as selected only while books search is off, so at
                        // most one tab is highlighted even if the stored filter still matches.
                        !uiState.value.searchBooks && uiState.value.searchMediaTypeFilter == mediaType
                    }
                    // Selected tabs grow to 1.1x; the animation runs per tab, so switching tabs
                    // shrinks one and grows the other at the same time.
                    val scaleValue by animateFloatAsState(
                        targetValue = if (isSelected) 1.1f else 1.0f,
                        animationSpec = scaleSpec(),
                        label = "scale",
                    )
                    // Scale is applied before clip, so the circular clip and click area grow with
                    // the tab.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .scale(scaleValue)
                            .clip(CircleShape)
                            .clickable { viewModel.selectSearchTab(mediaType) },
                    ) {
                        // The glass background fills the tab box behind the label, which gives the
                        // tab its size.
                        GlassSurface(backdrop, Modifier.matchParentSize(), CircleShape) {}
                        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            val tintColor = if (isSelected) {
                                MaterialTheme.colorScheme.onSurface
                            } else {
                                // Unselected labels keep the theme color at 70% alpha rather than
                                // a separate color, so they follow light and dark themes.
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                            }
                            Text(
                                text = label,
                                color = tintColor,
                                fontSize = 13.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                fontFamily = AppFontFamily,
                            )
                        }
                    }
                }
            }
            GlassSurface(
                backdrop,
                Modifier.fillMaxWidth().height(56.dp),
                RoundedCornerShape(28.dp),
            ) {
                SearchBarContent(focusRequester, keyboardController, focusManager, viewModel, view, uiState)
            }
        }
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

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
            // The weighted left side takes all width left after the actions, so a long title is
            // ellipsized instead of pushing the buttons off screen.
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
            // Keeps a fixed 10dp gap between the title area and the actions even when the title
            // fills its space.
            Spacer(modifier = Modifier.width(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The connection status shows only while there is a playback state to report.
                if (playbackState != null) {
                    PlayerControls.ConnectionStatus(playbackState, onStatusAction, onStatusDismiss)
                }
                val audioTrackText = if (PlayerStateUtils.isRussian()) "Аудиодорожка" else "Audio track"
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
                // The subtitles button is left out when there are no subtitle tracks.
                if (subtitles.isNotEmpty()) {
                    val subtitleText = if (PlayerStateUtils.isRussian()) "Субтитры" else "Subtitles"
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
