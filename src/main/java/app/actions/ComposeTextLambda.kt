/*
 * Holds one string and a caseId and, when invoked, either draws that string through one of several
 * small composables or, for an id without a branch, logs a warning with it. In the drawing
 * branches p1 is the ComposerImpl and p2 the Int change flags. The branches that build their own
 * content test those flags with shouldExecute and otherwise skip the group. In the fallback branch
 * the same two parameters instead carry the log message and the Throwable.
 */
package app.actions

import android.util.Log
import com.phnem.vetro.R
import font.FontFamilies
import font.FontWeight
import graphics.Colors
import layout.Arrangement
import layout.Layouts
import layout.RowKt
import layout.SizeKt
import material.IconKt
import material.TextKt
import modifiers.ModifierMaterializer
import node.ComposeUiNode
import playback.PlaybackLabels
import app.player2.PlayerUi
import player.PluralRules
import res.Painters
import runtime.ComposerImpl
import runtime.ComposerKt
import ui.Alignments
import ui.EmptyModifier
import units.TextUnits

/**
 * What p1 and p2 must hold depends on caseId, so passing a composer to a logging instance, or a
 * message to a drawing one, throws ClassCastException.
 */
class ComposeTextLambda : Function2<Any?, Any?, Unit> {
    /**
     * Values 0 to 8 draw the text; every other value logs it as a tag.
     */
    @JvmField
    val caseId: Int
    @JvmField
    val text: String

    constructor(text: String, caseId: Int) {
        this.caseId = caseId
        this.text = text
    }

    constructor(text: String, mask: Int, caseId: Int) {
        this.caseId = caseId
        this.text = text
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (caseId) {
            // The forwarding branches ignore p2 and pass a fixed updateChangedFlags value instead.
            0 -> {
                ExtensionComposables.UppercaseTitle(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                // Same flag test as the other branches: bit 0 and whether the low two bits differ
                // from 2. For example, flags 2 give (0, false).
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // An 18-unit icon tinted neutral. The text goes into Icon's second argument,
                    // the slot that case 2 leaves null.
                    val painter = Painters.load(R.drawable.ph_x, 0, composer)
                    val tint = Colors.neutral
                    val iconModifier = SizeKt.size(EmptyModifier, 18f)
                    IconKt.Icon(painter, text, iconModifier, tint, composer, 3464)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Row with 14 units of horizontal padding holding a 16-unit image icon, a
                    // 6-unit spacer, then the text in 13 sp medium weight, with the icon and text
                    // sharing the neutral tint.
                    val rowModifier = Layouts.paddingSymmetric(EmptyModifier, 14f, 0.0f, 2)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignments.centerVertically, composer, 48)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(rowModifier, composer)
                    val nodeConstructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(rowPolicy, ComposeUiNode.SetMeasurePolicy, composer)
                    ComposerKt.set(locals, ComposeUiNode.SetResolvedCompositionLocals, composer)
                    ComposerKt.set(keyHash, ComposeUiNode.SetCompositeKeyHash, composer)
                    ComposerKt.initialize(composer, ComposeUiNode.InitializeNode)
                    ComposerKt.set(materialized, ComposeUiNode.SetModifier, composer)
                    val painter = Painters.load(R.drawable.ph_image, 0, composer)
                    val tint = Colors.neutral
                    IconKt.Icon(painter, null, SizeKt.size(EmptyModifier, 16f), tint, composer, 3512)
                    Layouts.Spacer(SizeKt.width(EmptyModifier, 6f), composer)
                    val fontWeight = FontWeight.Medium
                    val fontSize = TextUnits.sp(13)
                    TextKt.Text(text, null, tint, fontSize, fontWeight, FontFamilies.primary, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 261930)
                    // Closes the row node opened above. Without it the following siblings would
                    // nest inside the row.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                PlaybackLabels.SectionTitle(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            4 -> {
                PlaybackLabels.SectionHint(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            5 -> {
                PluralRules.Header(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            6 -> {
                PluralRules.Caption(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            7 -> {
                PlayerUi.Label(text, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            8 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Plain text with no colour, size, weight or family given.
                    TextKt.Text(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Calls Log.w with text as the tag, p1 as the message and p2 as the Throwable.
                // Both casts throw if the caller passes other types.
                val message = p1 as String
                val exception = p2 as Throwable
                Log.w(text, message, exception)
            }
        }
    }
}
