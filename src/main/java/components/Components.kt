/*
 * Shared Compose controls: round glass back and overflow buttons, and a tab for floating tab bars.
 * Both round buttons go through the private glassControl modifier. It clips to a circle before
 * applying the glass effect and a thin white border, so blur and border follow one shape.
 * OverflowMenu keeps its open flag in state remembered per call site. Each MenuItem supplies the
 * icon, label, haptic kind and action of one drop-down row.
 */
package components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import blur.BlurState
import feedback.FeedbackKind
import glass.GlassKind
import glass.glass
import glass.glassStyle
import theme.AccentColor
import theme.LoadingDefaults

/** One entry of an [OverflowMenu]. */
data class MenuItem(
    val icon: ImageVector,
    val label: String,
    val feedback: FeedbackKind = FeedbackKind.Click,
    val onClick: () -> Unit,
)

/** The round glass control of the floating buttons, with a faint edge that is stronger in light theme. */
private fun Modifier.glassControl(blurState: BlurState, isDark: Boolean, style: glass.GlassStyle): Modifier =
    clip(CircleShape)
        .glass(blurState, CircleShape, style)
        .border(0.5.dp, Color.White.copy(alpha = if (isDark) 0.12f else 0.8f), CircleShape)

/** Round glass back button. */
@Composable
fun BackButton(
    blurState: BlurState,
    isDark: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * This is the same Control glass kind that OverflowMenu uses, so both round buttons match.
     */
    val style = glassStyle(GlassKind.Control)
    /**
     * clickable comes after glassControl's clip, so the press ripple stays inside the 44dp circle.
     */
    Box(
        modifier = modifier
            .size(44.dp)
            .glassControl(blurState, isDark, style)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The auto-mirrored arrow flips in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onBackground,
        )
    }
}

/**
 * Round glass "more" button at the top end of the enclosing box; it opens a drop-down with [items].
 * Choosing an item closes the menu, gives the item's haptic answer and runs it.
 */
@Composable
fun BoxScope.OverflowMenu(
    blurState: BlurState,
    isDark: Boolean,
    isRussian: Boolean,
    items: List<MenuItem>,
) {
    // The flag survives recomposition but not a configuration change, because remember is used
    // rather than rememberSaveable.
    val expanded = remember { mutableStateOf(false) }
    // Read here because a composition local cannot be read inside the non-composable onClick
    // lambda.
    val haptics = LocalHapticFeedback.current
    val style = glassStyle(GlassKind.Control)
    // Pins the button to the top end below the status bar. zIndex 4 draws it above sibling
    // content, and the drop-down anchors to this box.
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .statusBarsPadding()
            .padding(end = 16.dp, top = 12.dp)
            .zIndex(4f),
    ) {
        // A tap only opens the menu. It closes on dismissal or when an item is chosen.
        Box(
            modifier = Modifier
                .size(44.dp)
                .glassControl(blurState, isDark, style)
                .clickable { expanded.value = true },
            contentAlignment = Alignment.Center,
        ) {
            // Only this description switches language by isRussian; item labels arrive already
            // written.
            Icon(
                imageVector = Icons.Rounded.MoreHoriz,
                contentDescription = if (isRussian) "\u0415\u0449\u0451" else "More",
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }
        // An outside tap or a back press resets the flag through onDismissRequest.
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            for (item in items) {
                // The menu closes and the haptic plays before the item's action runs.
                DropdownMenuItem(
                    text = { Text(item.label, fontFamily = LoadingDefaults.fontFamily) },
                    leadingIcon = { Icon(item.icon, contentDescription = null) },
                    onClick = {
                        expanded.value = false
                        haptics.performHapticFeedback(item.feedback.haptic)
                        item.onClick()
                    },
                )
            }
        }
    }
}

/** One tab of a floating tab bar: icon and label, in the accent colour while selected. */
@Composable
fun NavTab(
    icon: Painter,
    label: String,
    selected: Boolean,
    isDark: Boolean,
    onClick: () -> Unit,
) {
    // When idle, dark theme uses 70% white and light theme uses 60% black.
    val idle = if (isDark) Color.White.copy(alpha = 0.7f) else Color.Black.copy(alpha = 0.6f)
    val color = if (selected) AccentColor else idle
    // clip before clickable keeps the ripple round. Padding after clickable makes the padded area
    // tappable too.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = color)
        // One line only, so a long label cannot grow the bar's height. The weight rises to
        // SemiBold when selected.
        Text(
            text = label,
            color = color,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            fontFamily = LoadingDefaults.fontFamily,
            maxLines = 1,
        )
    }
}
