package app.episodes

import android.view.View
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.carousel.ZeroOffsetPositionProvider
import kotlinx.coroutines.delay
import theme.UniformCornerShape
import kotlin.math.roundToInt

@JvmField
val MENU_WIDTH = 260f

@JvmField
val ITEM_HEIGHT = 62f

@JvmField
val ARROW_WIDTH = 22f

@JvmField
val ARROW_HEIGHT = 11f

@JvmField
val MENU_CORNER_RADIUS = 20f

@JvmField
val ROW_HORIZONTAL_PADDING = 16f

@JvmField
val BADGE_WIDTH = 44f

@JvmField
val BADGE_HEIGHT = 30f

/**
 * The heights a pick's streams offer, in a menu that grows out of an arrow pointing at [anchor] (the episode's row):
 * a height picked closes the menu and then reaches [onSelect]; a tap outside closes it and then calls [onDismiss].
 * [selectedIndex] marks the height kept from an earlier pick.
 */
@Composable
fun QualityMenu(
    state: EpisodeQualityPickerState,
    selectedIndex: Int?,
    anchor: Rect,
    expanded: Boolean,
    darkTheme: Boolean,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only the bottom edge of the anchor is read here; the top edge is read later, only when the
    // menu has to open upward.
    val bottom = anchor.bottom
    var showBelow = true
    val density = LocalDensity.current
    val view: View = LocalView.current
    // The transition is rebuilt whenever the state argument or expanded changes, so each opening
    // starts with a fresh open animation: it starts at false and targets true at once.
    val transitionState = remember(state, expanded) { MutableTransitionState(false).apply { targetState = true } }
    // The pending selection and the closing flag are reset per state and per opening, so a fresh
    // menu is never born in the closing phase.
    val pendingSelection = remember(state, expanded) { mutableStateOf<Int?>(null) }
    val closingState = remember(state, expanded) { mutableStateOf(false) }
    val closing = closingState.value
    // Keyed on closing, so it runs each time the menu flips to closing: once the close animation
    // has run, the pick (or the dismissal) is handed on.
    LaunchedEffect(closing) {
        if (closing) {
            delay(160)
            pendingSelection.value?.let(onSelect) ?: onDismiss()
        }
    }
    val options = remember(state) { qualityOptions(state.resolvedVideos) }
    val menuWidthPx = with(density) { MENU_WIDTH.dp.toPx() }
    val itemHeightPx = with(density) { ITEM_HEIGHT.dp.toPx() }
    val arrowHeightPx = with(density) { ARROW_HEIGHT.dp.toPx() }
    val marginPx = with(density) { 12.dp.toPx() }
    val gapPx = with(density) { 8.dp.toPx() }
    // Height grows linearly with the option count plus one arrow; e.g. 3 options give 3 × 62 + 11 =
    // 197 before density scaling.
    val menuHeightPx = options.size * itemHeightPx + arrowHeightPx
    val anchorCenterX = anchor.center.x
    val maxX = view.width - menuWidthPx - marginPx
    // The left edge centres the menu on the anchor but keeps a 12-unit margin; if the view is
    // narrower than menu plus margins, maxX falls below the margin and the menu pins to the left
    // margin.
    val menuX = (anchorCenterX - menuWidthPx / 2.0f).coerceIn(marginPx, if (maxX < marginPx) marginPx else maxX)
    var menuY = bottom + gapPx
    // The menu opens below only if it fits fully, including the bottom margin; otherwise it flips
    // above.
    if (!(menuY + menuHeightPx + marginPx <= view.height)) {
        showBelow = false
    }
    if (!showBelow) {
        // Not enough room below the anchor: place the menu above it. Above placement is clamped to
        // the top margin, so on very short views the menu may overlap the anchor.
        val above = anchor.top - gapPx - menuHeightPx
        menuY = if (!(above < marginPx)) above else marginPx
    }
    // The arrow position is a fraction of the menu width kept within 8%–92%, so it never sits on a
    // rounded corner.
    val pivotX = ((anchorCenterX - menuX) / menuWidthPx).coerceIn(0.08f, 0.92f)
    // The scale animation grows from the arrow: top edge when opening below, bottom edge when
    // opening above.
    val transformOrigin = TransformOrigin(pivotX, if (showBelow) 0.0f else 1.0f)
    val background = if (darkTheme) Color(0xFF2A2A2E) else Color.White.copy(alpha = 0.85f)
    val menuShape = remember { UniformCornerShape(MENU_CORNER_RADIUS) }
    val border = if (darkTheme) Color.White.copy(alpha = 0.1f) else Color.Black.copy(alpha = 0.08f)
    val shadow = Color.Black.copy(alpha = if (darkTheme) 0.52f else 0.32f)
    // The popup itself is placed at zero offset and the content positions itself with menuX and
    // menuY. Dismissal closes through the same transition and state holders as a pick.
    val positionProvider = remember { ZeroOffsetPositionProvider() }
    if (!expanded) return
    Popup(positionProvider, { MenuDismissAction(transitionState, closingState, pendingSelection, null) }, PopupProperties(focusable = true)) {
        MenuContent(
            transitionState, menuX, menuY, transformOrigin, shadow, closingState, pendingSelection, showBelow, pivotX,
            background, menuShape, options, border, selectedIndex,
        )
    }
}

/** Starts closing the menu (the open transition runs back) with [selection] picked, or none for a dismissal. */
private fun MenuDismissAction(
    transitionState: MutableTransitionState<Boolean>,
    closingState: MutableState<Boolean>,
    pendingSelection: MutableState<Int?>,
    selection: Int?,
) {
    if (closingState.value) return
    pendingSelection.value = selection
    transitionState.targetState = false
    closingState.value = true
}

/** The menu's card at its place: the arrow on the anchor's side, then a row per height. */
@Composable
private fun MenuContent(
    transitionState: MutableTransitionState<Boolean>,
    menuX: Float,
    menuY: Float,
    transformOrigin: TransformOrigin,
    shadow: Color,
    closingState: MutableState<Boolean>,
    pendingSelection: MutableState<Int?>,
    showBelow: Boolean,
    pivotX: Float,
    background: Color,
    menuShape: UniformCornerShape,
    options: List<QualityOption>,
    border: Color,
    selectedIndex: Int?,
) {
    val transition = rememberTransition(transitionState, "qualityMenu")
    val progress = transition.animateFloat(label = "qualityMenuScale") { open -> if (open) 1f else 0f }
    Column(
        Modifier
            .offset { IntOffset(menuX.roundToInt(), menuY.roundToInt()) }
            .width(MENU_WIDTH.dp)
            .graphicsLayer {
                this.transformOrigin = transformOrigin
                scaleX = 0.8f + 0.2f * progress.value
                scaleY = 0.8f + 0.2f * progress.value
                alpha = progress.value
            },
    ) {
        if (showBelow) MenuArrow(pivotX, background, pointsUp = true)
        Column(
            Modifier.fillMaxWidth()
                .shadow(12.dp, menuShape, ambientColor = shadow, spotColor = shadow)
                .clip(menuShape)
                .background(background)
                .border(1.dp, border, menuShape),
        ) {
            options.forEachIndexed { index, option ->
                QualityOptionRow(option, index == selectedIndex, !closingState.value) {
                    MenuDismissAction(transitionState, closingState, pendingSelection, option.resolution)
                }
            }
        }
        if (!showBelow) MenuArrow(pivotX, background, pointsUp = false)
    }
}

/** The menu's arrow at [pivotX] of its width, pointing up at an anchor above or down at one below. */
@Composable
fun MenuArrow(pivotX: Float, color: Color, pointsUp: Boolean) {
    // The arrow is offset in unscaled units so its centre lands at pivotX of the menu width; e.g.
    // pivotX 0.5 gives 130 − 11 = 119.
    val offsetX = MENU_WIDTH * pivotX
    val drawer = remember(color, pointsUp) { TriangleDrawer(0, color, pointsUp) }
    Spacer(Modifier.padding(start = (offsetX - ARROW_WIDTH / 2).dp).size(ARROW_WIDTH.dp, ARROW_HEIGHT.dp).drawBehind { drawer.invoke(this) })
}

/** One height of the menu: an "HD" badge, the height with a "p" suffix and a check on the kept one. */
@Composable
fun QualityOptionRow(option: QualityOption, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(ITEM_HEIGHT.dp).clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = ROW_HORIZONTAL_PADDING.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(BADGE_WIDTH.dp, BADGE_HEIGHT.dp).clip(UniformCornerShape(8f))
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center,
        ) {
            Text("HD", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(14.dp))
        // The label is the resolution with a "p" suffix; it fills the remaining width, pushing the
        // check icon to the row's end.
        Text("${option.resolution}p", Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        if (selected) Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(23.dp), tint = MaterialTheme.colorScheme.primary)
    }
}
