/*
 * Holds several composable lambda bodies in one Function3 class, chosen by kind, and all of them
 * read the single shared state value while composing. Each call gets a scope or content lambda,
 * the Composer and the dirty flags. It either emits UI or calls skipToGroupEnd so the output from
 * the last composition stays in place. Kind 0 draws a language-dependent button label, kind 1
 * draws a dimming scrim that reacts to clicks, kind 2 builds a search row with a hint, and kind 3
 * draws a list header. Any other kind draws player controls. Because state is cast to a different
 * type in each branch, each kind only works with a state holding the type that branch expects.
 */
package app.ui.compose

import app.episodes.FlagResetAction
import animation.AnimatedVisibilityScope
import app.home.AnimeComponents
import app.home.HomeUiState
import font.FontWeights
import foundation.Clickables
import app.lambdas.Popups
import graphics.ColorKt
import graphics.Colors
import app.compose.ComposeUtils
import icons.AppIcons
import input.ClickHandler
import interaction.InteractionSources
import app.anilist.Language
import layouts.Arrangements
import layouts.BoxLayouts
import layouts.ButtonScope
import layouts.RowLayouts
import layouts.SizeModifiers
import layouts.Spacers
import app.log.LazyItemScope
import localization.Strings
import material.ColorPalette
import material.IconView
import material.PaletteLocals
import app.compose.lambdas.Text
import materializer.ModifierMaterializer
import node.NodeSetters
import app.player3.PlayerControls
import player.PlayerState
import runtime.Composer
import runtime.ComposerMarkers
import runtime.MutableState
import runtime.Updater
import theme.AppFonts
import theme.ColorTokens
import ui.Alignment
import ui.ModifierCompanion
import util.ListUtils

class ComposeContentBlock(
    val state: MutableState<*>,
    val kind: Int
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Every branch returns Unit. Inside a branch, p1 is cast to that branch's scope or content
     * type, p2 to the Composer and p3 to the Int dirty flags. The scope values are only cast here
     * and are never used afterwards.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val `$this$TextButton` = p1 as ButtonScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                // The second argument is false only when the bits masked by 0x11 equal exactly
                // 0x10. For example, dirty 0x10 gives false, while 0x11 or 0 give true. When
                // shouldExecute declines, skipToGroupEnd keeps the label emitted earlier.
                if (`$composer`.shouldExecute(
                        `$dirty` and 1,
                        `$dirty` and 0x00000011 != 0x00000010
                    )
                ) {
                    // State is read during composition, so a change to the Language value
                    // recomposes this label. Any language other than RU gets the English text.
                    val text =
                        if ((state.getValue() as Language) == Language.RU) "+ Добавить вариацию" else "+ Add variation"
                    Text.show(
                        text,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        0x0003fffe
                    )
                } else {
                    `$composer`.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val `$this$AnimatedVisibility` = p1 as AnimatedVisibilityScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if (`$composer`.shouldExecute(
                        `$dirty` and 1,
                        `$dirty` and 0x00000011 != 0x00000010
                    )
                ) {
                    // The scrim is a full-size black background at 0.4 alpha on a rectangle shape,
                    // and it takes the clicks.
                    val collapseModifier = Popups.background(
                        SizeModifiers.fillMaxSize,
                        Colors.withAlpha(Colors.black, 0.4f),
                        ColorKt.rectangleShape
                    )
                    // Remembered slots are read in call order. The interaction source must be read
                    // before the click action, or each would receive the other's stored value.
                    val remembered = `$composer`.rememberedValue()
                    val empty = ComposerMarkers.empty
                    val interaction = (if (remembered === empty) InteractionSources.remember(`$composer`) else remembered) as ClickHandler
                    var onClick = `$composer`.rememberedValue()
                    // The click action is built only when its slot is empty and is then stored.
                    // Later recompositions therefore reuse the same FlagResetAction over state
                    // with kind 1.
                    if (onClick === empty) {
                        onClick = FlagResetAction(state, 1)
                        `$composer`.updateRememberedValue(onClick)
                    }
                    // The box has no children. It exists only to cover the area through the scrim
                    // modifier and to receive clicks.
                    BoxLayouts.box(
                        Clickables.clickable(
                            collapseModifier,
                            interaction,
                            null,
                            false,
                            null,
                            onClick as Function0<Unit>,
                            28
                        ),
                        `$composer`,
                        0
                    )
                } else {
                    `$composer`.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val content = p1 as Function2<Any?, Any?, Any?>
                val `$composer` = p2 as Composer
                var `$dirty` = p3 as Int
                // When neither bit of 6 is set, the flags are filled in from whether content
                // changed: 4 if it changed, 2 if it is the same instance.
                if (`$dirty` and 6 == 0) {
                    `$dirty` = `$dirty` or if (`$composer`.changed(content)) 4 else 2
                }
                // Only the masked value 0x12 is false. For example, dirty 0x12 gives false and
                // 0x14 gives true (0x14 and 0x13 is 0x10), so a changed content lambda always
                // recomposes.
                val shouldRun = `$dirty` and 0x00000013 != 0x00000012
                val skipFlag = `$dirty` and 1
                val applier = `$composer`.applier
                if (`$composer`.shouldExecute(skipFlag, shouldRun)) {
                    // Row: search icon, spacer, then a box holding the hint and the text field
                    val rowPolicy = RowLayouts.rowMeasurePolicy(
                        Arrangements.start,
                        Alignment.centerVertically,
                        `$composer`,
                        48
                    )
                    // The row node takes its key hash, composition locals and materialized
                    // modifier from the composer. The same factory and setters are reused for the
                    // inner box below.
                    val rowKeyHash = `$composer`.compoundKeyHash.hashCode()
                    val rowLocals = `$composer`.currentLocalMap()
                    val modifier = ModifierCompanion.instance
                    val rowModifier = ModifierMaterializer.materialize(modifier, `$composer`)
                    val factory = NodeSetters.factory
                    // A new node is created on the first composition, and the existing one is
                    // reused on recomposition.
                    `$composer`.startReusableNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(factory)
                    } else {
                        `$composer`.useNode()
                    }
                    val setMeasurePolicy = NodeSetters.setMeasurePolicy
                    Updater.set(rowPolicy, setMeasurePolicy, `$composer`)
                    val setLocals = NodeSetters.setLocals
                    Updater.set(rowLocals, setLocals, `$composer`)
                    val setKeyHash = NodeSetters.setKeyHash
                    Updater.set(rowKeyHash, setKeyHash, `$composer`)
                    val applyKeyHash = NodeSetters.applyKeyHash
                    Updater.update(`$composer`, applyKeyHash)
                    val setModifier = NodeSetters.setModifier
                    Updater.set(rowModifier, setModifier, `$composer`)
                    // The search icon and a 12-wide spacer come before the box, so the hint and
                    // the field start to the right of the icon.
                    IconView.show(AppIcons.search(), null, null, ColorTokens.iconTint, `$composer`, 48, 4)
                    Spacers.spacer(SizeModifiers.width(modifier, 12f), `$composer`)
                    // Both the hint and the content sit in this top-start box, so they occupy the
                    // same origin.
                    val boxPolicy = BoxLayouts.boxMeasurePolicy(Alignment.topStart, false)
                    val boxKeyHash = `$composer`.compoundKeyHash.hashCode()
                    val boxLocals = `$composer`.currentLocalMap()
                    val boxModifier = ModifierMaterializer.materialize(modifier, `$composer`)
                    `$composer`.startReusableNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(factory)
                    } else {
                        `$composer`.useNode()
                    }
                    Updater.set(boxPolicy, setMeasurePolicy, `$composer`)
                    Updater.set(boxLocals, setLocals, `$composer`)
                    ComposeUtils.setCompositeKeyHash(boxKeyHash, `$composer`, setKeyHash, `$composer`, applyKeyHash)
                    Updater.set(boxModifier, setModifier, `$composer`)
                    // The hint shows only while the query is empty; a single typed character hides
                    // it.
                    if ((state.getValue() as HomeUiState).query.length == 0) {
                        // The two branches open groups with different keys, so the composer keeps
                        // the case with the hint and the case without it apart.
                        `$composer`.startReplaceGroup(-877902545)
                        val hintColor = (`$composer`.consume(PaletteLocals.palette) as ColorPalette).hintColor
                        val fontSize = ListUtils.sp(16)
                        val fontFamily = AppFonts.family
                        Text.show(
                            "Search in collection...",
                            null,
                            hintColor,
                            fontSize,
                            null,
                            FontWeights.hint,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            `$composer`,
                            24582,
                            0,
                            261994
                        )
                        `$composer`.endGroup(false)
                    } else {
                        // An empty group is still opened and closed, so the case without a hint
                        // has a group of its own.
                        `$composer`.startReplaceGroup(-877702657)
                        `$composer`.endGroup(false)
                    }
                    // The caller's content is composed after the hint inside the same box. It is
                    // passed only the dirty bits masked by 0xe, which hold its change flags.
                    content.invoke(`$composer`, `$dirty` and 0xe)
                    // These two calls close the box node and then the row node, the reverse of the
                    // order in which they were started.
                    `$composer`.endGroup(true)
                    `$composer`.endGroup(true)
                } else {
                    `$composer`.skipToGroupEnd()
                }
                return Unit
            }

            3 -> {
                val `$this$item` = p1 as LazyItemScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if (`$composer`.shouldExecute(
                        `$dirty` and 1,
                        `$dirty` and 0x00000011 != 0x00000010
                    )
                ) {
                    // The header text comes from Strings for the current Language, so switching
                    // languages recomposes the header.
                    AnimeComponents.header(
                        Strings.forLanguage(state.getValue() as Language),
                        `$composer`,
                        0
                    )
                } else {
                    `$composer`.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val `$this$AnimatedVisibility` = p1 as AnimatedVisibilityScope
                val `$composer` = p2 as Composer
                val `$dirty` = p3 as Int
                if (`$composer`.shouldExecute(
                        `$dirty` and 1,
                        `$dirty` and 0x00000011 != 0x00000010
                    )
                ) {
                    // A null PlayerState opens an empty group, and a non-null one opens a group
                    // with a different key that shows the controls.
                    val targetState = state.getValue() as PlayerState?
                    if (targetState == null) {
                        `$composer`.startReplaceGroup(2110995744)
                    } else {
                        `$composer`.startReplaceGroup(2110995745)
                        PlayerControls.show(
                            targetState,
                            null,
                            `$composer`,
                            0
                        )
                    }
                    // This single endGroup closes whichever of the two groups was started.
                    `$composer`.endGroup(false)
                } else {
                    `$composer`.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
