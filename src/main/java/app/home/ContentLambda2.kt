/*
 * Supplies composable content for three layouts through one invoke(scope, composer, changed)
 * entry, choosing the layout by caseId. Case 1 draws a full-width padded card and puts a case-0
 * copy of itself, built from the same fields, inside it; case 0 draws a glass surface tinted by
 * the reader's kind and fills it with a Candidate content lambda. Any other caseId renders one
 * animated list row: a Box node holding a ShowLabel whose click modifier carries a remembered
 * action. Each branch either runs its body or calls skipToGroupEnd, as decided from the changed
 * bits, so previous output is kept when inputs are unchanged.
 */
package app.home

import app.dispatch.DispatchingAction
import app.anilist.Language
import backdrop.Backdrop
import composables.ComposableLambdas
import app.lambdas.Popups
import graphics.Color2
import layout.BoxLayout
import layout.CardScope
import layout.Paddings
import layout.SizeModifiers
import lazylist.ItemScope
import material.Cards
import app.library.model.AnimeDetails
import modifiers.ModifierMaterializer
import node.NodeSetters
import pager.HorizontalPager
import runtime.Composer
import runtime.MutableState2
import runtime.Slots
import runtime.Updater
import shapes.RoundedShapes
import theme.IndicatorColors
import theme.MotionSpecs
import transitions.VisibilityScope
import ui.Alignments
import ui.ModifierCompanion
import updates.BorderModifier
import app.ui.updates.NotificationStrings
import updates.ShowLabel
import updates.topPadding
import kotlin.NoWhenBranchMatchedException
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

/**
 * The private constructor stores everything in loosely typed slots; the two public constructors
 * fix what each slot holds.
 */
class ContentLambda2 private constructor(
    val flag: Boolean,
    val duration: Long,
    val first: java.io.Serializable,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: kotlin.Function<*>,
    val sixth: Any?,
    val caseId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Builds the list-row variant; caseId is fixed at 2, which reaches the else branch.
     */
    constructor(
        first: java.util.ArrayList<*>,
        second: NotificationStrings,
        third: Backdrop,
        duration: Long,
        flag: Boolean,
        fourth: Function0<*>,
        fifth: Function0<*>,
        sixth: Function0<*>,
    ) : this(flag, duration, first, second, third, fourth, fifth, sixth, 2)

    /**
     * Builds the reader variants; the caller picks caseId, where 0 and 1 select the reader
     * branches and any other value reaches the list-row branch, whose casts expect an ArrayList in
     * first.
     */
    constructor(
        flag: Boolean,
        duration: Long,
        first: AudioReader,
        second: Labels,
        third: AnimeDetails,
        fourth: Language,
        fifth: Function1<*, *>,
        sixth: MutableState2,
        caseId: Int,
    ) : this(flag, duration, first as java.io.Serializable, second, third, fourth, fifth, sixth, caseId)

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        when (caseId) {
            0 -> {
                val reader = first as AudioReader
                val labels = second as Labels
                val details = third as AnimeDetails
                val language = fourth as Language
                val callback = fifth as Function1<*, *>
                val state = sixth as MutableState2
                val cardScope = p1 as CardScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // The body runs only when shouldExecute allows it; otherwise skipToGroupEnd reuses
                // the previous output, and exactly one of the two must happen for the group to
                // stay balanced.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val cornerRadius = 28f
                    val modifier = SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f)
                    // Tint comes from the reader's ordinal: ordinal 1 with flag true gives
                    // secondaryAccent at alpha 0.14, with flag false at 0.1; an ordinal above 2
                    // throws NoWhenBranchMatchedException.
                    val tint =
                        when (reader.ordinal) {
                            0 -> Color2.withAlpha(IndicatorColors.primaryAccent, if (flag) 0.14f else 0.1f)
                            1 -> Color2.withAlpha(IndicatorColors.secondaryAccent, if (flag) 0.14f else 0.1f)
                            2 -> Color2.withAlpha(IndicatorColors.tertiaryAccent, if (flag) 0.14f else 0.1f)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    // The background is layered onto the full-width modifier, using a colour list
                    // that fades from the tint to transparent.
                    val background =
                        Popups.background(
                            modifier,
                            io.ktor.websocket.a_2.o(
                                listOf(Color2(tint), Color2(Color2.TRANSPARENT)),
                                // zero offset packed as two raw float bit patterns
                                (0.0f.toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL),
                                540.0f,
                            ),
                            null,
                            6,
                        )
                    // The surface content is a Candidate built with case 0, so the inner content
                    // sees the same labels, details, language, callback and state as this object.
                    val content =
                        ComposableLambdas.remember(
                            -1063122844,
                            Candidate(labels, details, language, callback, state, 0),
                            composer,
                        )
                    // The surface reuses this object's flag and duration with a 28f corner radius.
                    HorizontalPager.glassSurface(
                        flag,
                        duration,
                        cornerRadius,
                        background,
                        null,
                        0f,
                        false,
                        content,
                        composer,
                        12583296,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val reader = first as AudioReader
                val labels = second as Labels
                val details = third as AnimeDetails
                val language = fourth as Language
                val callback = fifth as Function1<*, *>
                val state = sixth as MutableState2
                val visibilityScope = p1 as VisibilityScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The card is full width after 16f padding and the safe insets, with a
                    // transparent colour, and its content is a case-0 ContentLambda2 with the same
                    // fields, so case 1 is the outer card and case 0 its inside.
                    Cards.card(
                        SizeModifiers.fillMaxWidth(
                            Paddings.insetsPadding(
                                Paddings.padding(ModifierCompanion.INSTANCE, 16f),
                                Paddings.safeInsets,
                            ),
                            1f,
                        ),
                        RoundedShapes.rounded(28f),
                        Cards.colors(Color2.TRANSPARENT, composer, 24582),
                        Cards.elevation(12f, 62),
                        null,
                        ComposableLambdas.remember(
                            734317717,
                            ContentLambda2(flag, duration, reader, labels, details, language, callback, state, 0),
                            composer,
                        ),
                        composer,
                        196608,
                        16,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val items = first as java.util.ArrayList<*>
                val strings = second as NotificationStrings
                val backdrop = third as Backdrop
                val labelAction = fourth as Function0<*>
                val clickAction = fifth as Function0<*>
                val itemAction = sixth as Function0<*>
                val itemScope = p1 as ItemScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // When the caller left the itemScope bits empty, they are filled in here: 4 if the
                // scope changed since the last composition, 2 if it did not.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(itemScope)) 4 else 2)
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    val defaultSpec = MotionSpecs.standard
                    // The row's placement animation spec is chosen from the number of items.
                    val placementSpec = MotionSpecs.placementFor(items.size)
                    val companion = ModifierCompanion.INSTANCE
                    val modifier =
                        Paddings.paddingWithDefaults(
                            SizeModifiers.fillMaxWidth(itemScope.animateItem(companion, null, placementSpec, null), 1.0f),
                            0.0f,
                            topPadding,
                            0.0f,
                            0.0f,
                            13,
                        )
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentLocals()
                    val materialized = ModifierMaterializer.materialize(modifier, composer)
                    val factory = NodeSetters.factory
                    // emit the box node and apply its properties
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(measurePolicy, NodeSetters.setMeasurePolicy, composer)
                    Updater.set(locals, NodeSetters.setLocals, composer)
                    Updater.set(keyHash, NodeSetters.setKeyHash, composer)
                    Updater.init(composer, NodeSetters.initNode)
                    Updater.set(materialized, NodeSetters.setModifier, composer)
                    val label = strings.label
                    // Both checks use a non-short-circuit or, so each changed call runs and the
                    // composer's slots are read in the same order on every pass.
                    val dependenciesChanged = composer.changed(itemAction) or composer.changedInstance(items)
                    var action = composer.rememberedValue()
                    // The action is rebuilt only on first composition or when itemAction or the
                    // items instance changes; otherwise the stored DispatchingAction is reused, so
                    // its identity stays stable for BorderModifier.
                    if (dependenciesChanged || action === Slots.EMPTY) {
                        action = DispatchingAction(5, itemAction, items)
                        composer.updateRememberedValue(action)
                    }
                    val clickModifier =
                        BorderModifier(
                            companion,
                            clickAction,
                            null,
                            null,
                            action as Function0<*>,
                            composer,
                            6,
                            62,
                        )
                    // ShowLabel receives the label from strings, the backdrop, this object's
                    // duration and flag, labelAction, and the click modifier built above.
                    ShowLabel(label, backdrop, duration, flag, labelAction, clickModifier, composer, 0)
                    // Closes the node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
