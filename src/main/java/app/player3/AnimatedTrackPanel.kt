package app.player3

import animation.AnimatedVisibilityScope
import branches.BranchErrors
import clicks.OptionClickAction
import keyhash.KeyHashUpdater
import layout.Arrangements
import layout.BoxLayout2
import layout.BoxScopeImpl
import layout.Boxes
import layout.Columns
import layout.LayoutModifiers
import materialize.Materializer
import node.NodeSetters
import nodes.NodeEnds
import overscroll.Overscrolls
import runtime.Composer
import runtime.Composers
import runtime.Updater
import scroll.Scrolling
import selection.TrackSelectHandler
import ui.Alignments
import ui.ModifierRoot

/**
 * Composable body run inside an animated-visibility scope; picks the full track list or an inline
 * column of audio or subtitle rows depending on how many items there are.
 */
class AnimatedTrackPanel(
    val items: List<*>,
    val selectedIndex: Int,
    val mode: FetchMatchContinuation,
    val subtitleTracks: List<*>,
    val onSubtitleSelected: Function1<*, *>,
    val audioTracks: List<*>,
    val onAudioSelected: Function1<*, *>,
    val onDismiss: Function0<Unit>
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val barInsets = LayoutModifiers.systemBars
        val cutoutInsets = LayoutModifiers.displayCutout
        val applier = composer.applier
        // Bit 0 of changed forces execution; when bits 0x11 read exactly 16 the arguments are
        // unchanged and the group is skipped.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val size = items.size
            val base = ModifierRoot.instance
            val empty = Composers.empty
            // Five or more entries go into the separate list; fewer are shown inline in a column.
            if (size >= 5) {
                composer.startReplaceGroup(-2104981402)
                // Display cutout padding is applied first, then system bar padding, so the list
                // clears both.
                val modifier = LayoutModifiers.insetsPadding(LayoutModifiers.insetsPadding(base, cutoutInsets), barInsets)
                val invalid = composer.changed(mode.ordinal) or composer.changed(subtitleTracks) or
                        composer.changedInstance(onSubtitleSelected) or composer.changed(audioTracks) or
                        composer.changedInstance(onAudioSelected)
                // The remembered selection handler is rebuilt when any captured input changes,
                // including onDismiss; otherwise the stored one is reused across recompositions.
                val invalidAll = invalid or composer.changedInstance(onDismiss)
                var onSelect = composer.rememberedValue()
                // On first composition the slot holds the empty sentinel, so a handler is always
                // created and stored then.
                if (invalidAll || onSelect === empty) {
                    val handler = TrackSelectHandler(
                        onDismiss, mode, subtitleTracks, onSubtitleSelected, audioTracks, onAudioSelected, 7
                    )
                    composer.updateRememberedValue(handler)
                    onSelect = handler
                }
                TrackSelectionList.content(
                    items, selectedIndex, onSelect as Function1<Any?, Unit>, modifier, onDismiss, composer, 0
                )
                composer.end(false)
            } else {
                // Each branch opens its own replace group with a distinct key, so switching
                // between list and inline layout replaces the subtree instead of reusing
                // mismatched slots.
                composer.startReplaceGroup(-2104571210)
                val fillMaxSize = BoxLayout2.fillMaxSize
                val boxPolicy = Boxes.measurePolicy(Alignments.topStart, false)
                val keyHash = composer.compoundKeyHash.hashCode()
                val locals = composer.currentCompositionLocalMap()
                val boxModifier = Materializer.materialize(fillMaxSize, composer)
                val factory = NodeSetters.constructor
                // Reuse the existing layout node when recomposing, and only create one while
                // inserting for the first time.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeSetters.setMeasurePolicy
                Updater.set(boxPolicy, setMeasurePolicy, composer)
                val setLocals = NodeSetters.setLocals
                Updater.set(locals, setLocals, composer)
                val setKeyHash = NodeSetters.setKeyHash
                Updater.set(keyHash, setKeyHash, composer)
                val applyKeyHash = NodeSetters.applyKeyHash
                // Runs the key-hash apply step after the hash is set, so the node sees the current
                // value.
                Updater.update(composer, applyKeyHash)
                val setModifier = NodeSetters.setModifier
                Updater.set(boxModifier, setModifier, composer)
                // The column is aligned top-end inside the full-size box, inset for cutouts and
                // system bars, offset 66 from the top and 14 from the right, and scrolls
                // vertically.
                val columnModifier = Scrolling.verticalScroll(
                    LayoutModifiers.padding(
                        LayoutModifiers.insetsPadding(
                            LayoutModifiers.insetsPadding(BoxScopeImpl.instance.align(base, Alignments.topEnd), cutoutInsets),
                            barInsets
                        ),
                        0.0f, 66f, 14f, 0.0f, 9
                    ),
                    Scrolling.rememberScrollState(composer), Overscrolls.rememberEffect(composer), 10
                )
                // Rows are spaced 8 apart and right-aligned.
                val columnPolicy = Columns.measurePolicy(Arrangements.spacedBy(8f), Alignments.end, composer, 54)
                val columnKeyHash = composer.compoundKeyHash.hashCode()
                val columnLocals = composer.currentCompositionLocalMap()
                val materializedColumn = Materializer.materialize(columnModifier, composer)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(columnPolicy, setMeasurePolicy, composer)
                Updater.set(columnLocals, setLocals, composer)
                KeyHashUpdater.update(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
                Updater.set(materializedColumn, setModifier, composer)
                val ordinal = mode.ordinal
                // Ordinal 0 lists audio tracks, 1 lists subtitle tracks, 2 shows nothing, and any
                // other value throws.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw BranchErrors.noMatch(716558783, composer, false)
                        }
                        composer.startReplaceGroup(716573296)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(738752426)
                        for (option in subtitleTracks as Iterable<SubtitleTrackOption>) {
                            val label = option.label
                            val selected = option.isSelected
                            // Each row's click action is remembered per option and rebuilt only
                            // when the callback or that option changes.
                            val invalid = composer.changedInstance(onSubtitleSelected) or composer.changed(option)
                            var onClick = composer.rememberedValue()
                            if (invalid || onClick === empty) {
                                onClick = OptionClickAction(6, onSubtitleSelected, option)
                                composer.updateRememberedValue(onClick)
                            }
                            PlayerControls.TrackRow(label, selected, onClick as Function0<Unit>, composer, 0)
                        }
                        composer.end(false)
                    }
                } else {
                    composer.startReplaceGroup(738547981)
                    for (option in audioTracks as Iterable<AudioTrackOption>) {
                        val label = option.label
                        val selected = option.isSelected
                        val invalid = composer.changedInstance(onAudioSelected) or composer.changed(option)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = OptionClickAction(5, onAudioSelected, option)
                            composer.updateRememberedValue(onClick)
                        }
                        PlayerControls.TrackRow(label, selected, onClick as Function0<Unit>, composer, 0)
                    }
                    composer.end(false)
                }
                // Closes both the column and the box nodes opened above.
                NodeEnds.endNodes(composer, true, true, false)
            }
        } else {
            // Nothing changed, so the existing composition is kept as is.
            composer.skipToGroupEnd()
        }
    }
}
