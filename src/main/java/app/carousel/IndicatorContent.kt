/*
 * Builds a BoxWithConstraints body with a glass track and two glass indicators over it. The track
 * fills the width, is clipped to indicatorShape, renders into the given GlassLayer, and has
 * IndicatorTrackDrawer paint behind it. Each indicator is offset by IndicatorOffset, using the
 * travel distance and its own fraction. Both indicators share one glassState and one layer, and
 * selectedIndex decides which of them is drawn above the other.
 */
package app.carousel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import app.ui.backdrop.glassSurface
import app.ui.layer.GlassLayer
import app.ui.layer.glassLayer
import app.ui.state.rememberGlassState

/**
 * travelPx is the track width left over after one indicator. With maxWidth 300dp and
 * indicatorWidth 60dp it is 240dp, which is 480px at density 2.
 */
internal fun IndicatorContent(
    density: Density,
    indicatorHeight: Dp,
    indicatorShape: RoundedCornerShape,
    layer: GlassLayer,
    firstFraction: Float,
    secondFraction: Float,
    trackColor: Color,
    indicatorWidth: Dp,
    selectedIndex: MutableState<Int>,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val travelPx = with(density) { (maxWidth - indicatorWidth).toPx() }
    val indicatorWidthPx = with(density) { indicatorWidth.toPx() }

    val trackDrawer = remember(indicatorWidthPx, firstFraction, secondFraction, trackColor) {
        // The drawer is remembered on its four inputs, so the same draw lambda is reused until one
        // of them changes.
        IndicatorTrackDrawer(indicatorWidthPx, firstFraction, secondFraction, trackColor)
    }
    Box(
        Modifier.fillMaxWidth()
            .height(indicatorHeight)
            .align(Alignment.Center)
            .clip(indicatorShape)
            .glassLayer(layer)
            .drawBehind(trackDrawer)
    )

    val glassState = rememberGlassState()
    for (index in listOf(0, 1)) {
        val fraction = if (index == 0) firstFraction else secondFraction
        // The loop always runs twice and in the same order, so each index keeps its own remembered
        // offset. That offset is rebuilt only when travelPx or its fraction changes.
        val indicatorOffset = remember(travelPx, fraction) {
            IndicatorOffset(travelPx, fraction)
        }
        // The selected indicator gets zIndex 2 and the other gets 1, so where they overlap the
        // selected one is drawn on top.
        Box(
            Modifier.zIndex(if (index == selectedIndex.value) 2.0f else 1.0f)
                .align(Alignment.CenterStart)
                .offset(indicatorOffset)
                .size(indicatorWidth, indicatorHeight)
                .glassSurface(layer, indicatorShape, glassState)
        )
    }
}
