/*
 * Draws a statistics card that flips around its vertical axis when tapped, plus a status row that
 * shows an explanation, a pulsing placeholder or a fixed message. The front face shows the
 * caller's content with a corner icon, and the back face is drawn by renderSectionHeader with a
 * title, a description and an optional action. The flip state survives recreation through
 * rememberSaveable. A reveal progress runs from 0 to 1 once the card's top edge is within the
 * window height. That progress is handed to the front content through LocalColors as a lambda.
 */
package app.markdown

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

import kotlinx.coroutines.flow.first

import app.stats2.ExplanationEmpty
import app.stats2.ExplanationLoading
import app.stats2.ExplanationNone
import app.stats2.InsightsMarker
import app.stats2.Ready

import app.library.model.AnimeDetails

import modifiers.cardGlow
import modifiers.cardShadow

import theme.ColorTokens
import theme.IndicatorColors
import theme.IndicatorMotion

import com.phnem.vetro.R

/** Reveal progress of the stats card front, provided to its content. */
val LocalColors = staticCompositionLocalOf<() -> Float> { { 1f } }

/**
 * Serif family built from one variable font resource, shared by the status body text and the
 * back-face description.
 */
val notoSerifFontFamily = FontFamily(
    Font(
        R.font.noto_serif_variable,
        t3.t_2.v,
    ),
)

@Composable
fun renderCommentSkeleton(color: Color) {
    // The alpha pulses from 0.25 to 0.55 over 700 ms and reverses, so one full cycle takes 1400
    // ms.
    val transition = rememberInfiniteTransition("commentSkeleton")
    val alpha by transition.animateFloat(
        initialValue = 0.25f,
        targetValue = 0.55f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 700, easing = FastOutLinearInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "commentSkeletonAlpha",
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each bar's width is a fraction of the available width, so in a 300dp column the bars are
        // 300dp, 276dp and 180dp. All three read the same alpha and so pulse together.
        listOf(1f, 0.92f, 0.6f).forEach { widthFraction ->
            Box(
                modifier = Modifier
                    .fillMaxWidth(widthFraction)
                    .height(13.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(color.copy(alpha = alpha)),
            )
        }
    }
}

/**
 * Draws an accent-coloured uppercase title, then a body chosen by the status subtype, then an
 * optional subtitle. Dark mode swaps the theme colours for the IndicatorColors and white values.
 */
@Composable
fun renderStatusRow(
    status: InsightsMarker,
    strings: AnimeDetails,
    dark: Boolean,
    subtitle: String,
) {
    val headerColor = if (dark) IndicatorColors.darkLabel else MaterialTheme.colorScheme.onSurfaceVariant
    val titleTextColor = if (dark) Color.White else MaterialTheme.colorScheme.onSurface
    // Locale.ROOT keeps the uppercasing the same on every device locale, whatever the language
    // rules for letters such as a dotted i.
    val title = strings.explanationTitle.uppercase(Locale.ROOT)
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = ColorTokens.accent,
            style = IndicatorColors.labelStyle,
        )
        Spacer(Modifier.height(8.dp))
        val bodyTextStyle = TextStyle(
            fontSize = 15.sp,
            fontFamily = notoSerifFontFamily,
            lineHeight = 23.sp,
        )
        // Ready shows its own text at 92% alpha in the 15sp serif style. Empty shows the pulsing
        // skeleton in the header colour. Loading and None show fixed strings from AnimeDetails at
        // a smaller 13sp.
        when (status) {
            is Ready -> {
                Text(
                    text = status.text,
                    color = titleTextColor.copy(alpha = 0.92f),
                    style = bodyTextStyle,
                )
            }
            is ExplanationEmpty -> renderCommentSkeleton(headerColor)
            is ExplanationLoading -> {
                Text(
                    text = strings.explanationLoading,
                    color = headerColor,
                    style =
                        bodyTextStyle.copy(
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                        ),
                )
            }
            is ExplanationNone -> {
                Text(
                    text = strings.explanationNone,
                    color = headerColor,
                    style =
                        bodyTextStyle.copy(
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                        ),
                )
            }
        }
        // A subtitle that is empty or only whitespace is skipped along with its 14dp spacer.
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(14.dp))
            Text(
                text = subtitle,
                color = headerColor,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = t3.i_2.h,
                    lineHeight = 17.sp,
                ),
            )
        }
    }
}

/**
 * Owns the flip and reveal state for one card; content fills the front face, while backTitle,
 * description and action go unchanged to the back face.
 */
@Composable
fun renderStatsCard(
    dark: Boolean,
    backTitle: String,
    description: String,
    modifier: Modifier = Modifier,
    action: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val radius = IndicatorColors.cornerRadius
    val shape = RoundedCornerShape(radius)
    val background = if (dark) IndicatorColors.darkSurface else MaterialTheme.colorScheme.surfaceVariant
    val topStripe = if (dark) IndicatorColors.darkBorder else MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)

    // Raw pixel density is used so the camera distance below scales with the screen.
    val density = LocalDensity.current.density
    // Saved state, so a flipped card stays flipped after configuration changes.
    var flipped by rememberSaveable { mutableStateOf(false) }
    // Rotation animates toward 180 when flipped and back to 0 otherwise. A tap mid-animation
    // retargets it from its current angle.
    val rotation by animateFloatAsState(
        targetValue = if (flipped) 180f else 0f,
        animationSpec = IndicatorMotion.defaultSpec(),
        label = "statsFlip",
    )
    // Past the half turn the back face is the one facing the viewer.
    val showingBack = rotation > 90f
    // Remembered so the reveal plays once per entry into composition and is not reset by
    // recomposition.
    val reveal = remember { Animatable(0f) }
    val view = LocalView.current
    // Held in snapshot state so the snapshotFlow below sees each position reported by
    // onGloballyPositioned.
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    LaunchedEffect(Unit) {
        // Waits until the card is laid out inside the visible window, then plays the reveal.
        snapshotFlow { coordinates.value }
            .first { it != null && it.isAttached && it.boundsInWindow().top < view.height }
        // Suspends until the animation to 1 ends; the effect is keyed on Unit, so it is not
        // relaunched on recomposition.
        reveal.animateTo(1f)
    }

    // The rotating graphics layer comes before clip, background, shadow, glow and border, so the
    // whole card surface turns, not just the inner content. The click has no ripple indication and
    // toggles flipped.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates.value = it }
            .animateContentSize(IndicatorMotion.defaultSpec())
            .graphicsLayer {
                rotationY = rotation
                // The camera distance is 12 times the density, for example 36 at density 3. This
                // keeps the perspective of the flip similar across screen densities.
                cameraDistance = 12f * density
            }
            .clip(shape)
            .background(background)
            .cardShadow(dark)
            .cardGlow(radius, dark)
            .border(1.dp, topStripe, shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { flipped = !flipped },
            ),
    ) {
        // The face is chosen from the animated angle, not from flipped. The front therefore stays
        // visible until the turn passes 90 degrees.
        if (!showingBack) {
            Column(modifier = Modifier.padding(16.dp)) {
                // The progress is passed as a lambda, so content can read it where it is used,
                // such as inside a graphics layer block. The animating value is then not read
                // during this composition.
                CompositionLocalProvider(LocalColors provides { reveal.value }) {
                    content()
                }
            }
            // A decorative corner icon at 28% alpha with a null content description, so
            // accessibility services skip it.
            Icon(
                imageVector = i1.e_2.B(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(12.dp)
                    .size(15.dp),
                tint = (if (dark) Color.White else Color.Black).copy(alpha = 0.28f),
            )
        } else {
            // The back face applies its own 180-degree turn, so its text is not shown mirrored
            // when the card is at 180.
            renderSectionHeader(dark, backTitle, description, action)
        }
    }
}

/**
 * Lays out the back face top to bottom: a short accent bar, the uppercase kicker, the serif
 * description and, when given, a divider followed by the action.
 */
@Composable
fun renderSectionHeader(
    dark: Boolean,
    backTitle: String,
    description: String,
    action: (@Composable ColumnScope.() -> Unit)?,
) {
    val titleColor = if (dark) Color.White else MaterialTheme.colorScheme.onSurface
    val kickerColor = if (dark) IndicatorColors.darkLabel else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = Modifier
            // Mirrored so the back face reads correctly once the card has flipped.
            .graphicsLayer { rotationY = 180f }
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 20.dp),
    ) {
        // Small pill-shaped accent bar, 28 by 3 dp, drawn above the kicker text.
        Box(
            modifier = Modifier
                .width(28.dp)
                .height(3.dp)
                .clip(CircleShape)
                .background(color = ColorTokens.accent),
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = backTitle.uppercase(Locale.ROOT),
            color = kickerColor,
            style = IndicatorColors.labelStyle,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = description,
            color = titleColor,
            style =
                TextStyle(
                    fontSize = 17.sp,
                    fontFamily = notoSerifFontFamily,
                    letterSpacing = 0.1.sp,
                    lineHeight = 26.sp,
                ),
        )
        // With no action, the divider and its spacers are left out and the column ends at the
        // description.
        if (action != null) {
            Spacer(Modifier.height(16.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background((if (dark) Color.White else Color.Black).copy(alpha = 0.08f)),
            )
            Spacer(Modifier.height(14.dp))
            // Called in the Column's scope, so the action can use ColumnScope modifiers such as
            // align.
            action()
        }
    }
}

/** Applies the given reveal progress to the content's layer. */
fun Modifier.onRevealTap(reveal: () -> Float): Modifier =
    graphicsLayer { alpha = reveal() }
