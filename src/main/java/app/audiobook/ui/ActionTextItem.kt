package app.audiobook.ui

import app.dispatch.ItemScope
import e2.ModifierCompanion
import l2.ColorKt
import o1.Composer
import o1.ComposerDefaults

/**
 * Composable action label selected by kind: 0 shows strings.all, any other value shows
 * strings.bestOnShelf. Both pass enabled through and are shaped by state through a graphics layer.
 */
class ActionTextItem(
    @JvmField val strings: BooksHomeStrings,
    @JvmField val enabled: Boolean,
    @JvmField val state: PlaybackState2,
    @JvmField val kind: Int,
) : Function3<ItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: ItemScope,
        composer: Composer,
        changed: Int,
    ) {
        when (kind) {
            0 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val text = strings.all
                    val stateChanged = composer.changed(state)
                    var layerBlock = composer.rememberedValue()
                    // Rebuilt whenever state changes so the layer reads the current playback
                    // state; the second argument 1 picks the variant for the "all" action.
                    if (stateChanged || layerBlock == ComposerDefaults.Empty) {
                        layerBlock = ItemLayerBlock(state, 1)
                        composer.updateRememberedValue(layerBlock)
                    }
                    BookComponents.ActionText(
                        0,
                        ColorKt.graphicsLayer(ModifierCompanion.instance, layerBlock as Function1<*, *>),
                        text,
                        composer,
                        enabled,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val text = strings.bestOnShelf
                    val stateChanged = composer.changed(state)
                    var layerBlock = composer.rememberedValue()
                    if (stateChanged || layerBlock == ComposerDefaults.Empty) {
                        // Same caching as kind 0, but ItemLayerBlock gets 0 so this label takes
                        // the other variant from the same state.
                        layerBlock = ItemLayerBlock(state, 0)
                        composer.updateRememberedValue(layerBlock)
                    }
                    BookComponents.ActionText(
                        0,
                        ColorKt.graphicsLayer(ModifierCompanion.instance, layerBlock as Function1<*, *>),
                        text,
                        composer,
                        enabled,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
