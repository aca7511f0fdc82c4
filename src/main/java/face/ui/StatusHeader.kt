/*
 * Draws a header with a pill indicator above a row of three monospace labels: previous, current
 * and next. The labels and the accent color both come from the controller's labels, and the labels
 * are also filtered by the expanded flag. When onChange is given, a vertical drag whose net
 * distance reaches the indicator width triggers haptic feedback and then reports the current label
 * from a coroutine. The highlighted flag switches the text colors to a darker blend of the accent.
 */
package face.ui

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import graphics.ColorMath
import indicator.rememberIndicatorState
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

val CollapsedHeight = 28.dp
/**
 * In the non-compact layout this value also sets the indicator width and the drag threshold.
 */
val ExpandedHeight = 60.dp

@Composable
fun RenderHeader(
  state: FaceController,
  size: AttachmentSyncManager,
  expanded: Boolean,
  modifier: Modifier,
  onChange: ((String) -> Unit)?,
  highlighted: Boolean = false
) {
  // The compact size shrinks every height and font size in this header.
  val isCompact = size == AttachmentSyncManager.Compact
  val hUp = if (isCompact) 27.dp else 33.dp
  // This height is reused as the indicator width and the drag threshold; for example, 60.dp at
  // density 2 is 120px.
  val hDown = if (isCompact) 48.dp else ExpandedHeight
  val indicatorShape = RoundedCornerShape(50)

  val view = LocalView.current
  val density = LocalDensity.current
  val scope = rememberCoroutineScope()
  val hDownPx = with(density) { hDown.toPx() }
  // The pointerInput block is keyed only on state, so it reads onChange through this holder to
  // call the latest callback without restarting the gesture detector.
  val currentOnChange = rememberUpdatedState(onChange)

  // The labels and the accent color both derive from this one read, so they stay in step.
  val rawLabels = remember(state) { derivedStateOf { state.labels } }
  val labels by remember(expanded, state) { derivedStateOf { rawLabels.value.forExpanded(expanded) } }
  val accentColor by remember(state) { derivedStateOf { rawLabels.value.color } }
  val baseColor = MaterialTheme.colorScheme.onSurface
  val indicatorState = rememberIndicatorState { }

  Column(
    modifier = modifier.semantics { contentDescription = labels.current }
  ) {
    BoxWithConstraints(
      modifier = Modifier
        .fillMaxWidth()
        .height(hUp)
        .then(
          // Gestures are only handled when someone listens for changes
          if (onChange != null) {
            Modifier.pointerInput(state) {
              // Drag amounts are signed, so upward movement subtracts and only the net distance
              // counts; the total resets when each gesture ends.
              var dragged = 0f
              detectVerticalDragGestures(
                onDragEnd = {
                  if (dragged >= hDownPx) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    // The label is read from state when the drag ends, not taken from the labels
                    // captured during composition.
                    scope.launch { currentOnChange.value?.invoke(state.labels.current) }
                  }
                  dragged = 0f
                },
                onVerticalDrag = { _, dragAmount -> dragged += dragAmount }
              )
            }
          } else {
            Modifier
          }
        )
    ) {
      // The horizontal room left for the indicator is the full width minus the indicator width; at
      // 400px wide with a 120px indicator it is 280px, so a progress of 0.5 puts the indicator at
      // 140px.
      val travel = constraints.maxWidth - hDownPx
      Box(
        Modifier
          .offset { IntOffset((travel * indicatorState.progress).roundToInt(), 0) }
          .size(width = hDown, height = hUp)
          .clip(indicatorShape)
          .background(MaterialTheme.colorScheme.secondaryContainer)
      )
    }

    // Highlighted text is blended from the accent color
    val secondaryColor = if (highlighted) {
      ColorMath.blend(0.82f, accentColor, Color.Black).copy(alpha = 0.5f)
    } else {
      baseColor.copy(alpha = 0.45f)
    }
    // The same blend at full alpha is used here, while the secondary labels use it at half alpha.
    val primaryColor = if (highlighted) ColorMath.blend(0.82f, accentColor, Color.Black) else accentColor

    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 2.dp, top = 4.dp, end = 2.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // A null previous label shows empty text but keeps its weighted slot, so the centre column
      // does not shift.
      Text(
        text = (labels.previous ?: ""),
        modifier = Modifier.weight(1f),
        color = secondaryColor,
        fontSize = if (isCompact) 11.sp else 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Monospace,
        textAlign = TextAlign.Start,
        maxLines = 1
      )

      // The 1 : 1.4 : 1 weights give the centre column about 41% of the row width.
      Column(
        modifier = Modifier.weight(1.4f),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          text = (labels.current),
          color = primaryColor,
          fontSize = if (isCompact) 17.sp else 22.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = FontFamily.Monospace,
          maxLines = 1
        )

        // The value text sits under the current label at 75% of the primary color's alpha.
        Text(
          text = (labels.currentValueText),
          color = primaryColor.copy(alpha = 0.75f),
          fontSize = (if (isCompact) 10 else 12).sp,
          fontWeight = FontWeight.Medium,
          fontFamily = FontFamily.Monospace,
          maxLines = 1
        )
      }

      Text(
        text = (labels.next ?: ""),
        modifier = Modifier.weight(1f),
        color = secondaryColor,
        fontSize = if (isCompact) 11.sp else 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Monospace,
        textAlign = TextAlign.End,
        maxLines = 1
      )
    }
  }
}
