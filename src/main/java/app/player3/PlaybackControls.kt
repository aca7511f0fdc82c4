/*
 * Builds a row of three player buttons by driving the composer directly: skip back, then a 72-wide
 * centered box holding play/pause, then skip forward, spaced 28 apart and centered vertically.
 * Each node is built in the same order: start a reusable node, create it when inserting or reuse
 * it otherwise, then set the measure policy, composition locals, key hash and modifier. Click
 * handlers are kept in remembered slots and rebuilt only when their inputs change. While loading,
 * the center box stays empty. Each start call is matched by an end call in nesting order.
 */
package app.player3

import animation.AnimatedVisibilityScope
import com.phnem.vetro.R
import keyhash.KeyHashUpdater
import layout.Arrangements
import layout.BoxLayout2
import layout.Boxes
import layout.Rows
import materialize.Materializer
import media.AudioPlayer
import node.NodeSetters
import resources.PainterResources
import runtime.Composer
import runtime.Composers
import runtime.Updater
import toggles.PlayPauseAction
import ui.Alignments
import ui.ModifierRoot

class PlaybackControls(
    val skipBackEnabled: Boolean,
    val onSkipBack: Function0<Unit>,
    val player: AudioPlayer,
    val skipForwardEnabled: Boolean,
    val onSkipForward: Function0<Unit>,
    val isLoading: Boolean,
    val isPlaying: Boolean
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val applier = composer.applier
        // The body runs only when shouldExecute allows it, based on the low bits of changed.
        // Otherwise skipToGroupEnd skips the group and the row emitted earlier is kept.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val rowPolicy = Rows.measurePolicy(Arrangements.spacedBy(28f), Alignments.centerVertically, composer, 54)
            val keyHash = composer.compoundKeyHash.hashCode()
            val locals = composer.currentCompositionLocalMap()
            val base = ModifierRoot.instance
            val rowModifier = Materializer.materialize(base, composer)
            val factory = NodeSetters.constructor
            // Opens the row node, which stays open until the final end(true), so all three buttons
            // become its children.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // The setters are looked up once here and reused for the center box below.
            val setMeasurePolicy = NodeSetters.setMeasurePolicy
            Updater.set(rowPolicy, setMeasurePolicy, composer)
            val setLocals = NodeSetters.setLocals
            Updater.set(locals, setLocals, composer)
            val setKeyHash = NodeSetters.setKeyHash
            Updater.set(keyHash, setKeyHash, composer)
            val applyKeyHash = NodeSetters.applyKeyHash
            Updater.update(composer, applyKeyHash)
            val setModifier = NodeSetters.setModifier
            Updater.set(rowModifier, setModifier, composer)
            val skipBackIcon = PainterResources.painterResource(R.drawable.ic_player_skip_back, 0, composer)
            val buttonSize = 56f
            val iconSize = 34f
            // The skip-back handler is rebuilt when the callback instance or the player changes,
            // or when the slot still holds the empty sentinel on first composition.
            val invalidBack = composer.changedInstance(onSkipBack) or composer.changed(player)
            var onBack = composer.rememberedValue()
            val empty = Composers.empty
            if (invalidBack || onBack === empty) {
                // It is built with 0 here and 1 for skip forward, which is the only difference
                // between the two skip handlers.
                onBack = PlayerSkipAction(onSkipBack, player, 0)
                composer.updateRememberedValue(onBack)
            }
            PlayerControls.AlphaIconButton(
                skipBackIcon, buttonSize, iconSize, skipBackEnabled, 0L, onBack as Function0<Unit>, composer, 440, 16
            )
            val centerSize = 72f
            // The center slot is a fixed 72 square, so the row keeps the same width whether the
            // button is shown or the box is empty while loading.
            val centerModifier = BoxLayout2.size(base, centerSize)
            val boxPolicy = Boxes.measurePolicy(Alignments.center, false)
            val boxKeyHash = composer.compoundKeyHash.hashCode()
            val boxLocals = composer.currentCompositionLocalMap()
            val materializedBox = Materializer.materialize(centerModifier, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.set(boxPolicy, setMeasurePolicy, composer)
            Updater.set(boxLocals, setLocals, composer)
            // Unlike the row, the box passes its key hash through KeyHashUpdater, with both
            // key-hash setters in one call.
            KeyHashUpdater.update(boxKeyHash, composer, setKeyHash, composer, applyKeyHash)
            Updater.set(materializedBox, setModifier, composer)
            if (!isLoading) {
                // The two branches use different replace-group keys, so the composer treats the
                // play button and the empty loading state as separate groups.
                composer.startReplaceGroup(541946320)
                val playing = isPlaying
                val playIcon = PainterResources.painterResource(
                    if (playing) R.drawable.ic_player_pause else R.drawable.ic_player_play, 0, composer
                )
                val playIconSize = 46f
                // The handler is keyed on playing too, so it holds the current state. For example,
                // once playback starts it is rebuilt with playing set to true.
                val invalidToggle = composer.changed(playing) or composer.changed(player)
                var onToggle = composer.rememberedValue()
                if (invalidToggle || onToggle === empty) {
                    onToggle = PlayPauseAction(playing, player, 5)
                    composer.updateRememberedValue(onToggle)
                }
                PlayerControls.AlphaIconButton(
                    playIcon, centerSize, playIconSize, false, 0L, onToggle as Function0<Unit>, composer, 440, 24
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(542296124)
                composer.end(false)
            }
            // Closes the center box node, so the skip-forward button that follows becomes the
            // row's third child.
            composer.end(true)
            val skipForwardIcon = PainterResources.painterResource(R.drawable.ic_player_skip_forward, 0, composer)
            val invalidForward = composer.changedInstance(onSkipForward) or composer.changed(player)
            var onForward = composer.rememberedValue()
            if (invalidForward || onForward === empty) {
                onForward = PlayerSkipAction(onSkipForward, player, 1)
                composer.updateRememberedValue(onForward)
            }
            PlayerControls.AlphaIconButton(
                skipForwardIcon, buttonSize, iconSize, skipForwardEnabled, 0L, onForward as Function0<Unit>, composer, 440, 16
            )
            // Closes the row node opened at the start.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
