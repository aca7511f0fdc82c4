/*
 * Builds the body of a BoxWithConstraints that stacks up to four of the current pages as cards.
 * Each card's size comes from the available width and cardAspectRatio. Only the front card (index
 * 0) receives drag input, through a PointerHandler. Every card gets a layer transform and a
 * dimming overlay from ItemEffect, and all of them read the same offsetAnimatable and
 * animationState, so one drag feeds the transform of every card in the stack.
 */
package app.carousel

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.ui.util.UiHelpers
import kotlinx.coroutines.CoroutineScope

/**
 * Cards are 92% of maxWidth, and their height is that width times cardAspectRatio. For example,
 * 400dp of width at a ratio of 1.5 gives cards 368dp wide and 552dp tall. The outer box is 60dp
 * taller than a card and aligns the cards to its bottom.
 */
internal fun CarouselContent(
  cardAspectRatio: Float,
  pagesState: MutableState<List<ResultItem>>,
  swipeTarget: ResultItem?,
  offsetAnimatable: Animatable<Float, AnimationVector1D>,
  threshold: Float,
  scope: CoroutineScope,
  hostView: View,
  dragOffset: Float,
  items: ArrayList<ResultItem>,
  velocityThreshold: Float,
  itemKey: (ResultItem) -> Any,
  itemSpacing: Float,
  itemShape: Shape,
  animationState: MutableState<Boolean>,
  itemContent: @Composable BoxScope.(ResultItem, Boolean) -> Unit,
): @Composable BoxWithConstraintsScope.() -> Unit = {
  val cardWidth = maxWidth * 0.92f
  val cardHeight = cardWidth * cardAspectRatio

  Box(
    modifier = Modifier.fillMaxWidth().height(60.dp + cardHeight),
    contentAlignment = Alignment.BottomCenter,
  ) {
    // Render from back to front
    for ((index, item) in pagesState.value.take(4).withIndex().reversed()) {
      // The list is cut to four and then reversed, so index 3 is composed first and index 0 last.
      // The zIndex below also keeps index 0 on top.
      val contentModifier = if (index == 0) {
        // remember keeps one handler across recompositions and builds a new one only when one of
        // the listed keys changes.
        val pointerHandler = remember(
          swipeTarget,
          offsetAnimatable,
          threshold,
          scope,
          hostView,
          pagesState,
          dragOffset,
          items,
          velocityThreshold,
        ) {
          PointerHandler(
            swipeTarget,
            offsetAnimatable,
            threshold,
            velocityThreshold,
            animationState,
            scope,
            hostView,
            dragOffset,
            items,
            pagesState,
          )
        }
        // Keying pointerInput on the page list restarts gesture detection whenever the pages
        // change, so input always reaches whichever item is now at the front.
        Modifier.pointerInput(pagesState.value, pointerHandler)
      } else {
        Modifier
      }

      // key ties the effects remembered below to the item's identity rather than to its slot in
      // the loop.
      key(itemKey(item)) {
        // index is one of the remember keys, so when a card moves forward in the stack, new
        // effects are built for its new depth.
        val layerEffect = remember(offsetAnimatable, swipeTarget, threshold, itemSpacing, index) {
          ItemEffect(index, offsetAnimatable, swipeTarget, threshold, itemSpacing, animationState, 0)
        }
        val drawEffect = remember(offsetAnimatable, swipeTarget, threshold, itemSpacing, index) {
          ItemEffect(index, offsetAnimatable, swipeTarget, threshold, itemSpacing, animationState, 1)
        }

        // Order matters here. The layer transform applies before sizing and clipping, and
        // drawWithContent comes after clip, so the dark overlay stays inside itemShape.
        val cardModifier = contentModifier
          .zIndex((100 - index).toFloat())
          .graphicsLayer(layerEffect)
          .width(cardWidth)
          .height(cardHeight)
          .clip(itemShape)
          .drawWithContent(drawEffect)

        Box(modifier = cardModifier) {
          // The Boolean argument tells the content whether this card is the front one.
          itemContent(item, index == 0)
          // The helper overlay appears only on the front card, and only while a swipe target
          // exists. The offset is passed as a lambda, so the helper reads the value at the moment
          // it uses it.
          if (swipeTarget != null && index == 0) {
            UiHelpers(swipeTarget, { offsetAnimatable.value }, threshold)
          }
        }
      }
    }
  }
}
