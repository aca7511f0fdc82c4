/*
 * Renders a swipeable stack of episode-update cards over a frosted backdrop. UpdatesStack hides
 * locally dismissed updates and lays the rest out back to front. It sets each card's vertical
 * position inside graphics layers through stackTranslation, stackDepth and stackRevealProgress, so
 * animation values are read at draw time rather than through recomposition. A horizontal drag on
 * the top card either springs back or hands the card to dismissUpdate, which moves it into a
 * separate list of animating cards and reports it to the caller once its exit ends. UpdateCard
 * draws one row, UpdateTitle fades an overflowing title, and applySwipeTransform tilts and fades a
 * card by drag distance.
 */
package app.ui.updates

import android.view.View

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp

import app.glass.FrostedMaterial
import app.glass.frostedGlass
import app.ui.Backdrop
import app.ui.EmptyBackdrop
import app.ui.accessibility.isReduceMotionEnabled
import app.ui.feedback.performHaptic
import app.ui.haptics.HapticStrength
import app.ui.material.rememberFrostedMaterial
import app.ui.theme.AccentColor
import app.ui.theme.isAppInDarkTheme
import app.ui.theme.motionSpring

import app.core.work.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

import java.io.File
import java.util.Locale

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.example.myapplication.data.models.AnimeUpdate

/**
 * Serves as the card height here and, plus Gap, as the row pitch of the expanded stack.
 */
val CoverWidth = 76.dp
/**
 * Vertical offset per depth step when the stack is collapsed, so each lower card peeks out 9dp
 * below the one above.
 */
val Gap = 9.dp
val PanelHeight = 120.dp
val ChipSize = 48.dp
val MaxWidth = 480.dp

/**
 * Draws one update row: a 52dp cover (decoded from a local file, or a play icon when coverPath is
 * null), the title, and either the caller's subtitle or an episode label. The highlight and
 * dragOffset lambdas are read inside draw and layer blocks, so a changing value only redraws the
 * card and does not recompose it.
 */
@Composable
fun UpdateCard(
    update: AnimeUpdate,
    coverPath: String?,
    subtitle: String?,
    selected: Boolean,
    backdrop: Backdrop,
    material: FrostedMaterial,
    textColor: Color,
    accentColor: Color,
    highlight: () -> Float = { 0f },
    enabled: Boolean,
    onClick: () -> Unit,
    dragOffset: () -> Float = { 0f }
) {
    val cardShape = RoundedCornerShape(22.dp)

    // Clipping comes before frostedGlass and clickable, so both the blur and the touch area follow
    // the rounded shape; indication is null, so a press shows no ripple.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(CoverWidth)
            .clip(cardShape)
            .frostedGlass(backdrop, cardShape, material)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = { onClick() }
            )
            .drawWithContent {
                drawContent()
                // Light overlay whose strength comes from the caller
                drawRect(color = Color.White, alpha = highlight().coerceIn(0f, 1f))
            }
    ) {
        // Only the content row moves with dragOffset; the frosted background and the highlight
        // overlay stay in place.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { translationX = dragOffset() }
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The placeholder colour behind the cover depends on selected, which UpdatesStack sets
            // from the dark theme.
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) Color(0xFF2C2C2E) else Color(0xFFEFEFF0)),
                contentAlignment = Alignment.Center
            ) {
                if (coverPath != null) {
                    val context = LocalContext.current
                    // Decoding is capped at 104 by 104 pixels whatever the displayed size, and
                    // Crop fills the square box.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(File(coverPath))
                            .size(104, 104)
                            .crossfade(true)
                            .build(),
                        contentDescription = update.animeTitle,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = accentColor
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                UpdateTitle(text = update.animeTitle, color = textColor)
                Spacer(modifier = Modifier.height(2.dp))
                // With no subtitle, episodes 11 and 12 format as "11 → 12", with digits from the
                // default locale.
                Text(
                    text = subtitle ?: String.format(
                        Locale.getDefault(),
                        "%d \u2192 %d",
                        update.previousEpisode,
                        update.latestEpisode
                    ),
                    color = accentColor,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = textColor.copy(alpha = 0.35f)
            )
        }
    }
}

/**
 * Shows the updates as a collapsible stack in which only the top card takes swipes. Tapping the
 * collapsed top card asks the caller to expand when there is more than one card; otherwise a tap
 * opens the update. expanded belongs to the caller and is flipped through onExpandedChange, and
 * onCollapsed fires after the collapse animation ends. Dismissal is local first: the id is hidden
 * at once, onDismiss runs after the exit animation, and the id stays hidden until it leaves
 * updates.
 */
@Composable
fun UpdatesStack(
    updates: List<AnimeUpdate>,
    coverPathFor: (AnimeUpdate) -> String?,
    episodeLabelFor: (AnimeUpdate) -> String?,
    onOpen: (AnimeUpdate) -> Unit,
    onDismiss: (AnimeUpdate) -> Unit,
    backdrop: Backdrop,
    modifier: Modifier,
    expanded: Boolean,
    onExpandedChange: () -> Unit,
    onCollapsed: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val view = LocalView.current
    val reduceMotion = isReduceMotionEnabled()
    val isDark = isAppInDarkTheme()
    val contentColor = if (isDark) Color.White else Color(0xFF1C1C1E)
    val accentColor = AccentColor
    val material = rememberFrostedMaterial()
    val baseMaterial = rememberFrostedMaterial()
    val darkTheme = isAppInDarkTheme()
    // Opaque variant used for the cards behind the top one
    val solidMaterial = remember(baseMaterial, darkTheme) {
        FrostedMaterial(
            0.dp,
            1f,
            1f,
            if (darkTheme) Color(0xFF1C1C1E) else Color.White,
            0f,
            baseMaterial.highlightColor,
            null,
            null,
            baseMaterial.shadowColor
        )
    }
    val emptyBackdrop = remember { EmptyBackdrop }
    val currentOnOpen = rememberUpdatedState(onOpen)
    val currentOnDismiss = rememberUpdatedState(onDismiss)

    // Ids are pruned whenever updates changes, so an id the caller removed is forgotten, and a
    // later update with the same id would show again.
    val dismissedIds = remember { mutableStateListOf<String>() }
    LaunchedEffect(updates) {
        dismissedIds.retainAll { id -> updates.any { it.id == id } }
    }
    val dismissingCards = remember { mutableStateListOf<DismissingCard>() }

    val visibleUpdates = updates.filter { !dismissedIds.contains(it.id) }
    val topId = visibleUpdates.firstOrNull()?.id
    val seenIds = remember { HashSet<String>() }
    // seenIds is plain memory, not snapshot state, and is filled in SideEffect after each
    // successful composition. So the first composition never counts as a new top, and neither does
    // a top that was already visible lower down, as after a dismissal.
    val isNewTop = topId != null && seenIds.isNotEmpty() && !seenIds.contains(topId)
    SideEffect {
        visibleUpdates.forEach { seenIds.add(it.id) }
    }

    // Distance needed to move a card fully above the top edge
    val slideDistance = with(density) { (CoverWidth + 24.dp).toPx() } +
        WindowInsets.statusBars.getTop(density)

    // With reduced motion the entrance starts finished, so the animateTo below returns at once.
    val entrance = remember { Animatable(if (reduceMotion) 1f else 0f) }
    LaunchedEffect(Unit) {
        entrance.animateTo(1f)
    }
    // Keyed by topId: when the top card changes, its drag starts from zero and a fresh drop offset
    // is created.
    val dragOffset = remember(topId) { Animatable(0f) }
    // A top card not seen before starts slideDistance above its slot and animates down to it,
    // unless motion is reduced.
    val dropOffset = remember(topId) {
        Animatable(if (isNewTop && !reduceMotion) -slideDistance else 0f)
    }
    LaunchedEffect(topId) {
        dropOffset.animateTo(0f)
    }
    val depthAnimator = remember { StackAnimator() }
    val pushAnimator = remember { StackAnimator() }
    // A one-element array can change without triggering recomposition; SideEffect clears it, so
    // the push animation starts once per new top rather than on every recomposition.
    val pendingPush = remember(topId) { booleanArrayOf(isNewTop && !reduceMotion) }
    SideEffect {
        if (pendingPush[0]) {
            pendingPush[0] = false
            pushAnimator.animateTo(scope, 0f, motionSpring(0.72f, 340))
        }
    }

    // collapseProgress drives gapPx. On collapse, onCollapsed runs only after the animation
    // completes; if expanded flips again first, the effect is cancelled and the callback is
    // skipped.
    val collapseProgress = remember { Animatable(0f) }
    val contentAlpha = remember { Animatable(1f) }
    val currentOnCollapsed = rememberUpdatedState(onCollapsed)
    LaunchedEffect(expanded) {
        if (expanded) {
            contentAlpha.snapTo(1f)
            collapseProgress.animateTo(1f)
        } else {
            collapseProgress.animateTo(0f)
            currentOnCollapsed.value()
        }
    }
    // Written from onSizeChanged and read only in the drag-end callback, where it gives the width
    // for the dismissal threshold.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }

    // The return comes after every remember call, so the stack's state is kept while it is empty;
    // dismissing cards keep it rendered until their exits finish.
    if (visibleUpdates.isEmpty() && dismissingCards.isEmpty()) {
        return
    }

    // The whole stack slides down with entrance: at 0 it sits slideDistance above its place, at 1
    // it is at rest. The offset is read during placement, so the animation does not recompose.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { containerSize.value = it }
            .offset { IntOffset(0, ((1f - entrance.value) * -slideDistance).roundToInt()) }
    ) {
        val exitDistance = constraints.maxWidth.toFloat()
        // Ranges from 9dp collapsed to 85dp expanded; halfway through the animation each depth
        // step is 47dp.
        val gapPx = with(density) { lerp(Gap, CoverWidth + Gap, collapseProgress.value).toPx() }

        // Later children of the box draw above earlier ones, so iterating from the last index puts
        // index 0, the top card, in front; key ties each card's remembered state to its id as
        // cards shift.
        for (index in visibleUpdates.indices.reversed()) {
            val update = visibleUpdates[index]
            val isTop = update.id == topId
            key(update.id) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            translationY = stackTranslation(
                                null, expanded, gapPx, dropOffset, index,
                                depthAnimator, pushAnimator, dragOffset, slideDistance
                            )
                            // Alpha is set before applySwipeTransform because that function
                            // multiplies the existing alpha.
                            alpha = stackRevealProgress(null, index, entrance) * contentAlpha.value
                            if (isTop) {
                                translationX = dragOffset.value
                                applySwipeTransform(dragOffset.value, slideDistance)
                            }
                        }
                        .then(
                            if (isTop) {
                                // Keyed by id, so the gesture detector restarts for a new top
                                // card; each drag delta snaps dragOffset directly, so the card
                                // follows the finger without animation.
                                Modifier.pointerInput(update.id) {
                                    // On release the card is dismissed once it has travelled a
                                    // third of the container width in either direction, for
                                    // example 360px on a 1080px-wide stack. The sign of the offset
                                    // picks the exit side, and exitDistance, the full width,
                                    // carries the card off screen.
                                    detectHorizontalDragGestures(
                                        onDragEnd = {
                                            if (abs(dragOffset.value) >= containerSize.value.width / 3f) {
                                                dismissUpdate(
                                                    dismissedIds, view, dragOffset, Animatable(0f),
                                                    pushAnimator, scope, reduceMotion, dismissingCards,
                                                    slideDistance, currentOnDismiss, update, true
                                                ) { card ->
                                                    card.dragOffset.animateTo(
                                                        if (card.dragOffset.value < 0f) -exitDistance else exitDistance
                                                    )
                                                }
                                            } else {
                                                // Below the threshold the card animates back to
                                                // rest.
                                                scope.launch { dragOffset.animateTo(0f) }
                                            }
                                        },
                                        onHorizontalDrag = { _, dragAmount ->
                                            scope.launch { dragOffset.snapTo(dragOffset.value + dragAmount) }
                                        }
                                    )
                                }
                            } else {
                                Modifier
                            }
                        )
                ) {
                    // Cards under the top use the empty backdrop and the opaque material, so only
                    // the front card is frosted; they take taps only when expanded.
                    UpdateCard(
                        update = update,
                        coverPath = coverPathFor(update),
                        subtitle = episodeLabelFor(update),
                        selected = isDark,
                        backdrop = if (isTop) backdrop else emptyBackdrop,
                        material = if (isTop) material else solidMaterial,
                        textColor = contentColor,
                        accentColor = accentColor,
                        enabled = isTop || expanded,
                        onClick = {
                            if (isTop && !expanded && visibleUpdates.size > 1) {
                                onExpandedChange()
                            } else {
                                currentOnOpen.value(update)
                            }
                        }
                    )
                }
            }
        }

        // Cards being dismissed are drawn after the visible ones, so they stay in front while they
        // fly out; they take no input.
        dismissingCards.forEach { card ->
            key(card) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            // A dismissing card's vertical position comes from its own translation
                            // instead of the stack layout.
                            translationY = stackTranslation(
                                card, expanded, gapPx, dropOffset, 0,
                                depthAnimator, pushAnimator, dragOffset, slideDistance
                            )
                            translationX = card.dragOffset.value
                            applySwipeTransform(card.dragOffset.value, slideDistance)
                        }
                ) {
                    UpdateCard(
                        update = card.update,
                        coverPath = coverPathFor(card.update),
                        subtitle = episodeLabelFor(card.update),
                        selected = isDark,
                        backdrop = emptyBackdrop,
                        material = solidMaterial,
                        textColor = contentColor,
                        accentColor = accentColor,
                        enabled = false,
                        onClick = {}
                    )
                }
            }
        }
    }
}

/**
 * Staggered fade-in for the entrance. At index 2 the delay is 0.24, so when entrance is 0.62 the
 * card is at (0.62 − 0.24) / 0.76 = 0.5. Index 0 follows entrance exactly, and a dismissing card
 * gets 0.
 */
fun stackRevealProgress(
    card: DismissingCard?,
    index: Int,
    entrance: Animatable<Float, AnimationVector1D>
): Float {
    if (card != null) {
        return 0f
    }
    // Each card further down the stack starts revealing a little later
    val delay = index * 0.12f
    return ((entrance.value - delay) / (1f - delay)).coerceIn(0f, 1f)
}

/**
 * Depth in units of gap. When collapsed, the push value is added, and dragging the top card lifts
 * every card by up to 0.3 of a step in proportion to the drag. With no depth or push offset, index
 * 1 at half of slideDistance gives 1 − 0.15 = 0.85.
 */
fun stackDepth(
    card: DismissingCard?,
    index: Int,
    depth: StackAnimator,
    expanded: Boolean,
    push: StackAnimator,
    dragOffset: Animatable<Float, AnimationVector1D>,
    slideDistance: Float
): Float {
    if (card != null) {
        return 0f
    }
    val base = depth.state.floatValue + index
    if (!expanded) {
        return push.state.floatValue - (abs(dragOffset.value) / slideDistance).coerceIn(0f, 1f) * 0.3f + base
    }
    return base
}

/**
 * Vertical offset of a card in pixels. Expanded, the shared drop offset is added as is. Collapsed,
 * only a positive offset counts, scaled by depth: index 0 gets 1×, index 2 gets 1 + 0.6 = 1.6×,
 * and index 4 gets 2^1.35 × 0.6 + 1 ≈ 2.53×.
 */
fun stackTranslation(
    card: DismissingCard?,
    expanded: Boolean,
    gap: Float,
    offset: Animatable<Float, AnimationVector1D>,
    index: Int,
    depth: StackAnimator,
    push: StackAnimator,
    dragOffset: Animatable<Float, AnimationVector1D>,
    slideDistance: Float
): Float {
    if (card != null) {
        return card.translation.value
    }
    if (expanded) {
        val stacked = gap * stackDepth(card, index, depth, expanded, push, dragOffset, slideDistance)
        return offset.value + stacked
    }
    val stacked = gap * stackDepth(card, index, depth, expanded, push, dragOffset, slideDistance)
    val value = offset.value
    val pull = if (value < 0f) 0f else value
    // Deeper cards spread out faster while pulling
    return ((index.toFloat() / 2).pow(1.35f) * 0.6f + 1f) * pull + stacked
}

/**
 * Starts dismissing an update; a second call for the same id does nothing. The push animator gets
 * a target of 1 minus up to 0.3 by drag distance, for example 0.85 for a drag of half
 * slideDistance. The card and its id are added in the same call, so the next frame draws it as a
 * dismissing card instead of a stack card. The coroutine runs animateOut (skipped under reduced
 * motion), removes the card, then calls the latest onDismiss through the State.
 */
fun dismissUpdate(
    dismissedIds: SnapshotStateList<String>,
    view: View,
    dragOffset: Animatable<Float, AnimationVector1D>,
    translation: Animatable<Float, AnimationVector1D>,
    push: StackAnimator,
    scope: CoroutineScope,
    reduceMotion: Boolean,
    dismissingCards: SnapshotStateList<DismissingCard>,
    slideDistance: Float,
    onDismiss: State<(AnimeUpdate) -> Unit>,
    update: AnimeUpdate,
    haptics: Boolean,
    animateOut: suspend (DismissingCard) -> Unit
) {
    if (dismissedIds.contains(update.id)) {
        return
    }
    if (haptics) {
        performHaptic(view, HapticStrength.Light)
    }
    // The card reuses the top card's dragOffset, so its exit continues from where the finger
    // released it.
    val card = DismissingCard(update, dragOffset, translation)
    val target = 1f - (abs(dragOffset.value) / slideDistance).coerceIn(0f, 1f) * 0.3f
    val spec = if (reduceMotion) null else motionSpring(0.72f, 340)
    push.animateTo(scope, target, spec)
    dismissingCards.add(card)
    dismissedIds.add(update.id)
    scope.launch {
        if (!reduceMotion) {
            animateOut(card)
        }
        dismissingCards.remove(card)
        onDismiss.value(update)
    }
}

/**
 * Shows a single-line title; when the laid-out text overflows, the last fifth of its width fades
 * to transparent.
 */
@Composable
fun UpdateTitle(text: String, color: Color) {
    // Reset when text changes; the layout callback sets it after each layout, which redraws the
    // title with or without the fade.
    var overflowing by remember(text) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Offscreen compositing is needed so that DstIn masks only the text's own pixels
                // and not whatever lies behind it.
                compositingStrategy =
                    if (overflowing) CompositingStrategy.Offscreen else CompositingStrategy.Auto
            }
            .drawWithContent {
                drawContent()
                // Fade out the end of a title that doesn't fit
                if (overflowing) {
                    drawRect(
                        brush = Brush.horizontalGradient(
                            0.8f to Color.Black,
                            1f to Color.Transparent
                        ),
                        blendMode = BlendMode.DstIn
                    )
                }
            },
        color = color,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Clip,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { overflowing = it.hasVisualOverflow },
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * Tilts, narrows and fades a swiped card around its top centre. Rotation is 8 degrees per
 * maxOffset of travel and is not clamped. Width shrinks by up to 4%. Alpha stays full up to a
 * quarter of maxOffset and reaches zero at 0.9; progress 0.575 gives 0.5. A zero offset or a
 * non-positive maxOffset leaves the layer untouched, which also avoids dividing by zero.
 */
fun GraphicsLayerScope.applySwipeTransform(offset: Float, maxOffset: Float) {
    if (offset == 0f || maxOffset <= 0f) {
        return
    }
    val progress = (abs(offset) / maxOffset).coerceIn(0f, 1f)
    transformOrigin = TransformOrigin(0.5f, 0f)
    rotationZ = offset / maxOffset * 8f
    scaleX = (1f - 0.04f * progress) * scaleX
    val currentAlpha = alpha
    alpha = (1f - (progress - 0.25f) / 0.65f).coerceIn(0f, 1f) * currentAlpha
}
