/*
 * Draws an overflow menu of actions: a round More button at the top end of the surrounding Box
 * opens a glass-backed panel listing them. showDetailsActions chooses which actions to include
 * from its flags and hands the list to showOverflowMenu. showOverflowMenu owns the open state, the
 * fade animation and the ways to close the menu, and menuItemRow draws each row. A full-screen tap
 * catcher and the system back gesture both close the menu, and the panel stays composed until its
 * fade-out has finished.
 */
package app.episodes

import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import app.glass.LocalGlassEnabled
import app.glass.glassOrClassic
import app.text.ThemeMode
import glass.LocalLightGlass
import theme.IndicatorMotion
import com.kyant.backdrop.Backdrop

/**
 * The Int argument means a corner radius of 22 percent of the shorter side; the panel's clip and
 * border here and GlassControlLambda's kind 0 all use this same shape.
 */
internal object DetailsMenu {
    val menuShape = RoundedCornerShape(22)
}

/**
 * Must run inside a Box because it aligns to TopEnd; the open state is remembered locally, so
 * callers supply only the items. isEnabled sets the button's dark style and the panel's fill and
 * border strength.
 */
@Composable
fun BoxScope.showOverflowMenu(
    backdrop: Backdrop,
    isEnabled: Boolean,
    isRussian: Boolean,
    items: List<DetailsMenuItem>,
) {
    val view = LocalView.current
    var expanded by remember { mutableStateOf(value = false) }
    // rotation runs from 0 when closed to 1 when open and serves as the panel's alpha; opening and
    // closing use different spring specs.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 1f else 0f,
        animationSpec = (if (expanded) IndicatorMotion.floatySpringLow() else IndicatorMotion.criticalSpring()) as SpringSpec<Float>,
        label = "detailsOverflow",
    )
    // Without glass the menu sits on a dark backdrop, so the tint is white; light glass (the light theme's) takes onSurface, as NavButton.
    val tint = if (LocalGlassEnabled.current || LocalLightGlass.current) MaterialTheme.colorScheme.onSurface else Color.White
    // While the menu is open, back closes it instead of leaving the screen; while it is closed the
    // handler is disabled and back passes on.
    BackHandler(enabled = expanded) { expanded = false }
    // The catcher is composed only while the menu is open. It sits at zIndex 3, under the button
    // and the panel at 4, so those still get their own taps, and a null indication hides the
    // ripple.
    if (expanded) {
        // Full-screen tap catcher that closes the menu
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(3f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { expanded = false },
        )
    }
    val endPadding = 16.dp
    val topPadding = 12.dp
    // The button toggles the state, so a second tap closes the menu; being above the catcher, it
    // takes that tap itself.
    NavButton(
        backdrop = backdrop,
        isDark = isEnabled,
        onClick = {
            view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            val next = !expanded
            expanded = next
        },
        modifier = Modifier
            .align(Alignment.TopEnd)
            .statusBarsPadding()
            .padding(top = topPadding, end = endPadding)
            .zIndex(4f),
        icon = Icons.Rounded.MoreHoriz,
        contentDescription = if (isRussian) "Ещё" else "More",
    )
    // The menu stays composed until its closing animation has finished
    if (rotation > 0.001f) {
        // With isEnabled true the fill is 0.12 and the border 0.22 white; with false they are 0.18
        // and 0.28.
        val fillColor = Color.White.copy(alpha = if (isEnabled) 0.12f else 0.18f)
        val borderColor = Color.White.copy(alpha = if (isEnabled) 0.22f else 0.28f)
        // Top padding of 12 + 48 + 8 = 68 dp below the status bar inset places the panel 56 dp
        // lower than the button's top. The alpha from rotation makes it fade in and out, and
        // clipping before the glass drawing keeps both inside menuShape.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = topPadding + 48.dp + 8.dp, end = endPadding)
                .zIndex(4f)
                .graphicsLayer { alpha = rotation }
                .widthIn(min = 232.dp)
                .clip(DetailsMenu.menuShape)
                .glassOrClassic(backdrop, DetailsMenu.menuShape) {
                    background(fillColor).border(0.5.dp, borderColor, DetailsMenu.menuShape)
                }
                .padding(vertical = 6.dp),
        ) {
            // Accent items use the theme's error color and the others use the shared tint. A tap
            // gives haptic feedback, closes the menu, then runs the item's action.
            items.forEach { item ->
                menuItemRow(
                    icon = item.icon,
                    label = item.label,
                    color = if (item.accent) MaterialTheme.colorScheme.error else tint,
                    onClick = {
                        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                        expanded = false
                        item.onClick()
                    },
                )
            }
        }
    }
}

/**
 * Passes isWatched on as isEnabled, so the watched state drives the button's dark style and the
 * panel's opacities.
 */
@Composable
fun BoxScope.showDetailsActions(
    backdrop: Backdrop,
    isWatched: Boolean,
    isRussian: Boolean,
    onMarkWatched: () -> Unit,
    onChangeCover: () -> Unit,
    onWrongSource: () -> Unit,
    isSecret: Boolean,
    onToggleSecret: () -> Unit,
    showWatchActions: Boolean,
) {
    // With showWatchActions false the list holds only the secret toggle; with it true it holds
    // four items, in order: mark watched, change cover, wrong source (accented), secret toggle.
    val items = buildList {
        if (showWatchActions) {
            add(
                DetailsMenuItem(
                    icon = Icons.Rounded.CheckCircle,
                    label = if (isRussian) "Просмотрено" else "Mark as watched",
                    haptic = ThemeMode.Success,
                    onClick = onMarkWatched,
                )
            )
            add(
                DetailsMenuItem(
                    icon = Icons.Rounded.Download,
                    label = if (isRussian) "Сменить обложку" else "Change cover",
                    onClick = onChangeCover,
                )
            )
            add(
                DetailsMenuItem(
                    icon = Icons.Rounded.Warning,
                    label = if (isRussian) "Источник неверен" else "Wrong source",
                    accent = true,
                    onClick = onWrongSource,
                )
            )
        }
        // The icon and label flip with isSecret. The when tests isSecret together with isRussian
        // first, so isSecret false with isRussian true reaches the third branch.
        add(
            DetailsMenuItem(
                icon = if (isSecret) Icons.Rounded.LockOpen else Icons.Rounded.Shield,
                label = when {
                    isSecret && isRussian -> "Вернуть в ленту"
                    isSecret -> "Move back to collection"
                    isRussian -> "В секретную папку"
                    else -> "Move to secret folder"
                },
                haptic = ThemeMode.Light,
                onClick = onToggleSecret,
            )
        )
    }

    showOverflowMenu(
        backdrop = backdrop,
        isEnabled = isWatched,
        isRussian = isRussian,
        items = items,
    )
}

/**
 * One clickable row in which the same color tints both icon and label; the icon has no
 * contentDescription because the label text already names the action.
 */
@Composable
fun menuItemRow(
    icon: ImageVector,
    label: String,
    color: Color,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(size = 20.dp),
            tint = color,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
