/*
 * Draws a vertical wheel of track labels as chips. LabelWheel keeps a fractional offset and a
 * selected index, places each label by its wrapped distance from the offset, and wires taps, drags
 * and chip clicks to that state. DragHandler moves the offset during a drag and settles it on
 * release. A chip click goes through SelectionAction, which gives a haptic, snaps the offset and
 * selection to that item and calls onCommit. TrackChip takes its look from being the settled item
 * (enabled) or the centred item during a drag (selected).
 */
package app.player3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import theme.ColorTokens
import theme.LoadingDefaults
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Converted to pixels, this becomes the radius passed to each chip's GraphicsTransformBlock.
 */
val itemWidth = 220.dp

/**
 * Converted to pixels, this is the drag spacing, so dragging one item height moves the offset by
 * exactly one.
 */
val itemHeight = 70.dp

@Composable
fun TrackChip(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(50)
    val containerColor =
        when {
            // enabled is tested first, so a chip that is both enabled and selected gets the
            // surface colour.
            enabled -> Color(ColorTokens.onSurfaceColor.toULong())
            selected -> Color.White.copy(alpha = 0.2f)
            else -> Color.Black.copy(alpha = 0.45f)
        }
    val textColor =
        when {
            enabled -> Color.White
            selected -> Color.White
            else -> Color.White.copy(alpha = 0.72f)
        }
    val textStyle =
        MaterialTheme.typography.bodyLarge
            .copy(
                fontFamily = LoadingDefaults.fontFamily,
                fontWeight = if (enabled || selected) FontWeight.Bold else FontWeight.Medium,
            )

    val interactionSource = remember { MutableInteractionSource() }
    Text(
        text = label,
        color = textColor,
        style = textStyle,
        maxLines = 1,
        modifier = Modifier.clip(shape).background(containerColor, RectangleShape)
            .border(1.dp, Color.White.copy(alpha = if (selected) 0.35f else 0.12f), shape).clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
            )
            .padding(horizontal = 22.dp, vertical = 12.dp),
    )
}

@Composable
fun LabelWheel(labels: List<String>, selectedIndex: Int, onCommit: (Int) -> Unit, modifier: Modifier, onTap: () -> Unit) {
    // Returning early on an empty list keeps count above zero for the modulo arithmetic below.
    if (labels.isEmpty()) return

    val view = LocalView.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val count = labels.size

    // Both states are keyed on labels, so a new list resets them to selectedIndex, but a new
    // selectedIndex with the same list does not.
    val offset = remember(labels) {
        mutableFloatStateOf(selectedIndex.toFloat())
    }
    val selectedState = remember(labels) { mutableIntStateOf(selectedIndex) }
    val isDragging = remember { mutableStateOf(false) }

    val spacing = with(density) { itemHeight.toPx() }
    val radius = with(density) { itemWidth.toPx() }


    Box(
        modifier =
            modifier
                .fillMaxSize()
                .pointerInput(Unit, PointerHandler.Initial)
                .pointerInput(Unit, remember(onTap) { PointerInputEventHandler { detectTapGestures(onTap = { onTap() }) } })
                .pointerInput(
                    count,
                    remember(offset, scope, count, selectedState, spacing, view) {
                        DragHandler(
                            isDragging,
                            offset,
                            scope,
                            count,
                            selectedState,
                            spacing,
                            view
                        )
                    }
                ),
    ) {

        // Wraps the rounded offset into 0 until count even when it is negative. Example with count
        // 5 and offset -1.2: roundToInt gives -1, -1 % 5 is -1, and (-1 + 5) % 5 is 4.
        val centerIndex = ((offset.floatValue.roundToInt() % count) + count) % count

        labels.forEachIndexed { itemIndex, label ->
            var distance = (itemIndex - offset.floatValue) % count
            val half = count / 2f
            // Brings distance into about -half..half so the wheel wraps. Example with count 5,
            // item 0 and offset 4: (0 - 4) % 5 is -4, which is below -2.5, so it becomes 1 and
            // item 0 sits just past item 4.
            if (distance < -half) distance += count
            if (distance > half) distance -= count

            val absDist = abs(distance)
            val alpha = max(0f, 1f - 0.32f * absDist)
            // Alpha drops by 0.32 per item of distance, so items about 3.1 or more items away fall
            // to near zero and are skipped entirely.
            if (alpha <= 0.01f) return@forEachIndexed

            val rotY = distance * 0.38f
            val scale = max(0.65f, 1.1f - 0.22f * absDist)
            // While idle only the committed item is highlighted; during a drag only the item
            // nearest the centre is marked instead.
            val isCenter = !isDragging.value && itemIndex == selectedState.intValue
            val showName = isDragging.value && itemIndex == centerIndex

            Box(
                modifier =
                    Modifier.Companion
                        .align(Alignment.Companion.CenterEnd)
                        .padding(end = 16.dp)
                        .graphicsLayer(
                            remember(rotY, radius, scale, alpha) { GraphicsTransformBlock(rotY, radius, scale, alpha) }
                        ),
            ) {
                TrackChip(
                    label = label,
                    onClick = remember(view, selectedState, itemIndex, offset, onCommit) {
                        SelectionAction(view, itemIndex, onCommit, selectedState, offset)
                    },
                    selected = showName,
                    enabled = isCenter,
                )
            }
        }
    }
}
