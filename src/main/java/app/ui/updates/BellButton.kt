/*
 * Draws a round bell control with an optional glass backing and an animated count badge. One
 * interaction source feeds both the clickable and the press animation, so the icon's shrink
 * follows exactly the gesture that triggers onClick. The box passes its layout coordinates to
 * anchor on every placement. The badge appears and disappears through AnimatedVisibility keyed on
 * count, and its text is worked out from count on each composition.
 */
package app.ui.updates

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kyant.backdrop.Backdrop
import com.phnem.vetro.R
import glass.glassSurface
import glass.rememberGlassStyle as currentGlassStyle
import theme.BadgeColor
import app.drawing.Motion
import theme.LoadingDefaults.isDarkTheme

/**
 * Default diameter; callers can pass a different size, and the box is sized from that parameter,
 * not from this constant.
 */
internal val BellSize = 56.dp
/**
 * Badge height and minimum width, so a one-character badge is an 18dp circle and longer labels
 * stretch it into a pill.
 */
internal val BadgeSize = 18.dp

/**
 * Round bell button. With [glass] on, the circle is drawn as a glass surface over [backdrop];
 * otherwise it is a plain clipped circle. Its layout position is reported to [anchor]. The icon
 * scales down while pressed, and while [count] is above zero a count badge (capped at "99+")
 * sits at the top-end corner.
 */
@Composable
fun BellButton(
    count: Int,
    glass: Boolean,
    backdrop: Backdrop,
    anchor: FlowSource,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = BellSize,
) {
    // Remembered so the same source survives recomposition; a fresh one each time would drop the
    // press state partway through a gesture.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Target is 0.92 while pressed and 1 otherwise, with separate specs for pressing and for
    // settling back; for example, the 22dp icon shrinks to about 20.2dp while held.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = if (pressed) Motion.springOf(1f, 80f) else Motion.settle(),
        label = "bellPress",
    )
    val tint = if (isDarkTheme()) Color.White else MaterialTheme.colorScheme.onSurface
    // Both branches clip to a circle so content stays inside the round outline; only the glass
    // branch also draws the glass surface with the same shape.
    val surface = if (glass) {
        Modifier.clip(CircleShape).glassSurface(backdrop, CircleShape, currentGlassStyle())
    } else {
        Modifier.clip(CircleShape)
    }
    // size comes first, so the bounds reported to anchor and the click area both cover the full
    // button; indication is null, so the icon scale is the only press feedback.
    Box(
        modifier = modifier
            .size(size)
            .onGloballyPositioned { anchor.update(it) }
            .then(surface)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.dock_bell_24),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(22.dp)
                .graphicsLayer {
                    // Scaling in graphicsLayer is applied at draw time, so the animation does not
                    // trigger relayout and the icon's layout size stays 22dp.
                    scaleX = scale
                    scaleY = scale
                },
            tint = tint,
        )
        // Zero or negative counts hide the badge; the offset moves it 6dp left and 6dp down from
        // the top-end corner, pulling it in over the circle's edge.
        AnimatedVisibility(
            visible = count > 0,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset((-6).dp, 6.dp),
            enter = scaleIn(Motion.settle(), initialScale = 0.5f) +
                fadeIn(tween(140, easing = Motion.EnterEasing)),
            exit = scaleOut(Motion.springOf(1f, 160f), targetScale = 0.5f, transformOrigin = TransformOrigin.Center) +
                fadeOut(tween(100, easing = Motion.ExitEasing)),
        ) {
            // For example, 7 gives "7", 42 gives "42", and 150 gives "99+".
            val label = if (count > 99) "99+" else count.toString()
            Box(
                modifier = Modifier
                    .height(BadgeSize)
                    .widthIn(min = BadgeSize)
                    .background(BadgeColor, CircleShape)
                    .padding(horizontal = if (label.length > 1) 5.dp else 0.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Font padding is turned off, the line height equals the font size and both ends
                // are trimmed, so the text box fits the glyphs closely and sits vertically centred
                // in the 18dp badge.
                Text(
                    text = label,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 11.sp,
                    maxLines = 1,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            LineHeightStyle.Alignment.Center,
                            LineHeightStyle.Trim.Both,
                        ),
                    ),
                )
            }
        }
    }
}
