/*
 * Renders one lazy-grid label whose text and graphics-layer block are picked by kind, then hands
 * both to drawColoredText. The layer lambda is cached in the composer's remembered slot and keyed
 * on state, so recompositions with an unchanged state reuse the same instance.
 */
package app.audiobook.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer

class ActionTextItem(
    @JvmField val strings: BooksHomeStrings,
    @JvmField val enabled: Boolean,
    @JvmField val state: PlaybackState2,
    @JvmField val kind: Int,
) {
    @Composable
    operator fun invoke(
        item: LazyGridItemScope,
    ) {
        val composer = currentComposer
        // A kind of 0 shows strings.all with PlayerLayerAction variant 1; every other value,
        // negatives included, shows strings.bestOnShelf with variant 0.
        when (kind) {
            0 -> {
                run {
                    val text = strings.all
                    val stateChanged = composer.changed(state)
                    var layerBlock = composer.rememberedValue()
                    // The block is rebuilt on the first composition, when the slot still holds
                    // Composer.Empty, or when state differs from the value recorded at the
                    // previous composition.
                    if (stateChanged || layerBlock == Composer.Empty) {
                        layerBlock = PlayerLayerAction(state, 1)
                        composer.updateRememberedValue(layerBlock)
                    }
                    // The enabled flag is passed through as the dark argument.
                    drawColoredText(
                        top =
                        Modifier.graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit),
                        palette = text,
                        dark = enabled,
                    )
                }
            }
            else -> {
                run {
                    val text = strings.bestOnShelf
                    val stateChanged = composer.changed(state)
                    var layerBlock = composer.rememberedValue()
                    if (stateChanged || layerBlock == Composer.Empty) {
                        layerBlock = PlayerLayerAction(state, 0)
                        composer.updateRememberedValue(layerBlock)
                    }
                    drawColoredText(
                        top =
                        Modifier.graphicsLayer(layerBlock as GraphicsLayerScope.() -> Unit),
                        palette = text,
                        dark = enabled,
                    )
                }
            }
        }
    }
}
