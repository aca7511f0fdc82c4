package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.haptics.HapticType
import app.haptics.Haptics
import app.helpers.AudioUrls
import chapters.ChapterIndex
import media.Chapter

/** Where the playhead is in the book's chapters (the player calls them parts). */
data class ChapterPosition(
    val chapter: Chapter?,
    val partIndex: Int,
    val partCount: Int,
    val positionMs: Long,
    val durationMs: Long?,
    val absoluteMs: Long?,
)

fun trackPosition(
    playingBook: PlayingBook,
    chapters: ChapterIndex?,
    positionMs: Long,
): ChapterPosition {
    val ref = AudioUrls.parse(playingBook.uri)
    // The position within the current track is mapped onto the whole book. The result is null when the
    // URI maps to no track or there is no chapter index.
    val track = ref?.let {
        if (chapters != null) chapters.globalPositionOf(it.trackIndex, positionMs) else null
    }
    val current = track?.let { chapters?.chapterAt(it) }
    // The current chapter ends where the first chapter starting after it begins.
    val next = if (current == null || chapters == null) null
    else chapters.chapters
        .firstOrNull { it.startMs > current.startMs }?.startMs
    return ChapterPosition(
        chapter = current,
        partIndex = current?.let { chapters?.chapters?.indexOf(it) } ?: 0,
        partCount = chapters?.chapters?.size ?: 0,
        positionMs = if (current != null && track != null)
            (track - current.startMs).coerceAtLeast(0) else positionMs,
        durationMs = current?.durationMs
            ?: if (current != null && next != null) next - current.startMs else playingBook.durationMs,
        absoluteMs = track,
    )
}

fun formatTime(ms: Long): String {
    // Negative input shows as 0:00. For example, 3,725,000 ms is 3725 s, which is 62 min and shows as
    // "1:02:05". 65,000 ms shows as "1:05".
    val s = (if (ms < 0) 0L else ms) / 1000
    val m = s / 60
    return if (m >= 60) "%d:%02d:%02d".format(m / 60, m % 60, s % 60)
    else "%d:%02d".format(m, s % 60)
}

@Composable
fun PlayerIcon(icon: Int, size: Dp, tint: Color) {
    Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(size), tint = tint)
}

/** A tappable shape of the full player: a light pulse, then [onClick]; it reads [contentDescription] out. */
@Composable
fun PlayerButton(
    haptics: Haptics,
    shape: Shape,
    modifier: Modifier,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.12f))
            .clickable(enabled = enabled) {
                haptics.perform(HapticType.Light)
                onClick()
            }
            .semantics {
                this.contentDescription = contentDescription
                role = Role.Button
            },
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
fun PlayerIconButton(
    haptics: Haptics,
    icon: Int,
    contentDescription: String,
    size: Dp,
    iconSize: Dp,
    tint: Color = Color.White,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    PlayerButton(haptics, CircleShape, Modifier.size(size), contentDescription, enabled, onClick) {
        PlayerIcon(icon, iconSize, tint)
    }
}

/** The book's cover over a plain backing, which is all that shows while it loads or when it fails. */
@Composable
fun CoverImage(url: String?, modifier: Modifier) {
    Box(modifier.background(Color.White.copy(alpha = 0.2f))) {
        if (url != null) images.CoverImage(url, null, Modifier.fillMaxSize())
    }
}

/**
 * What the full player stands on: the cover blurred over black, darkened at the top and more toward the bottom, where
 * the player's bars and controls are.
 */
@Composable
fun CoverBackdrop(url: String?, modifier: Modifier) {
    Box(modifier.background(Color.Black)) {
        if (url != null) images.CoverImage(url, null, Modifier.fillMaxSize().blur(40.dp))
        val shade = Brush.verticalGradient(
            0f to Color.Black.copy(alpha = 0.36f), 0.28f to Color.Transparent, 0.52f to Color.Transparent,
            0.74f to Color.Black.copy(alpha = 0.72f), 1f to Color.Black.copy(alpha = 0.92f),
        )
        Box(Modifier.fillMaxSize().background(shade))
    }
}
