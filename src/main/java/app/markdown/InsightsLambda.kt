/*
 * Holds four kinds of composable content in one Function3, switched by kind: 0 is the monthly
 * insights tile, 1 a device row for this phone, 2 a list of selectable history entries, and any
 * other value a column with a scrolling row and bottom content. The untyped fields state, second
 * and third are cast differently in each branch, so each kind must be built with matching field
 * types. The secondary constructors fix kind to 3 and 1. Every branch reads the composer and
 * change mask from invoke's second and third arguments and skips its group when shouldExecute
 * returns false. Remembered lambdas are rebuilt only when the inputs they capture change.
 */
package app.markdown

import app.actions.NarratorLambda
import app.audiobook.detail.BookComposablesKt
import app.audiobook.detail.BookDetailsState
import app.audiobook.detail.BookDetailsStrings
import app.audiobook.ui.BookComponents
import app.audiobook.ui.OpenShelf
import app.audiobook.ui.PlaybackState2
import app.audiobook.ui.PlayerLayerAction
import app.context.ContextKt
import app.devices.DeviceItem
import app.helpers.ComposerDefaults
import app.helpers.UiComposer
import app.helpers.UpdaterHelpers
import app.layout.Arrangements
import app.layout.BoxLayout
import app.layout.SizeModifiers
import app.layout.SpacingHelpers
import app.node.ComposeNodeFactories
import app.player2.DispatchLambda
import app.semantics.SemanticsModifiers
import app.stats2.InsightsStrings
import app.stats2.MonthBucket
import app.ui.AlignmentValues
import app.ui.ModifierCompanion
import app.util.CommonUtilsKt
import app.widgets.ImageResources
import com.phnem.vetro.R
import java.time.format.TextStyle
import java.util.Locale

/**
 * Composable content shared by several screens; [kind] selects which content is drawn.
 */
class InsightsLambda constructor(
    @JvmField val state: Any?,
    @JvmField val flag: Boolean,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the shelf content (kind 3). Here flag is the last argument, while in the primary
     * constructor it is the second.
     */
    constructor(state: OpenShelf, second: PlaybackState2, third: Function1<*, *>, flag: Boolean) :
        this(state, flag, second, third, 3)

    /**
     * Builds the device row (kind 1). Here state and second are nullable strings, and only their
     * nullness is used, as one row argument.
     */
    constructor(flag: Boolean, state: String?, second: String?, third: Function0<*>) :
        this(state, flag, second, third, 1)

    override fun invoke(o: Any?, o2: Any?, o3: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 expects InsightsStrings in state, a nullable List<MonthBucket> in second
                // and a Locale in third. A different type fails the cast.
                val insights = state as InsightsStrings
                val u = second as List<MonthBucket>?
                val composer = o2 as UiComposer
                // The same mask rule as the other branches: for example, 16 gives false and skips
                // the group, and 17 gives true.
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    val mode = insights.monthlyTitle
                    val flag = this.flag
                    MarkdownLayouts.tileTitle(mode, flag, composer, 0)
                    SpacingHelpers.spacer(SizeModifiers.height(ModifierCompanion.instance, 10f), composer)
                    // Only a non-null, non-empty list enters this branch. A null or empty list
                    // takes the empty-text path below.
                    if (u != null && !u.isEmpty()) {
                        val iterator = u!!.iterator()
                        // The chart is shown only when at least one month has entries
                        while (true) {
                            // Reaching the end of the list without a non-zero count draws the
                            // empty text, the same result as a null or empty list.
                            if (iterator.hasNext()) {
                                if ((iterator.next() as MonthBucket).count != 0) {
                                    composer.startReplaceGroup(-1434682230)
                                    val locale = third as Locale
                                    MarkdownLayouts.monthChart(u, locale, flag, composer, 0)
                                    // A second full pass finds the peak month. The strict
                                    // less-than keeps the earliest bucket on ties: counts [0, 4,
                                    // 7, 7, 2] pick the third bucket, with 7.
                                    val iterator2 = u.iterator()
                                    var next: MonthBucket? = null
                                    if (iterator2.hasNext()) {
                                        next = iterator2.next()
                                        if (iterator2.hasNext()) {
                                            var last = next.count
                                            do {
                                                val candidate = iterator2.next()
                                                val count = candidate.count
                                                if (last < count) {
                                                    next = candidate
                                                    last = count
                                                }
                                            } while (iterator2.hasNext())
                                        }
                                    }
                                    val peak = next
                                    // The list is non-empty here, so peak is set. Its count can
                                    // still be zero or below when every non-zero count is
                                    // negative, and then no peak line is drawn.
                                    if (peak != null && peak.count > 0) {
                                        val values = peak.count
                                        composer.startReplaceGroup(-1434519294)
                                        SpacingHelpers.spacer(SizeModifiers.height(ModifierCompanion.instance, 6f), composer)
                                        val peakText = insights.peakMonthText
                                        // The month name uses the full standalone form in the
                                        // chart's locale. peakMonthText is called with the name
                                        // and the count, and its result is cast to String.
                                        val monthName =
                                            peak.date.getMonth()
                                                .getDisplayName(TextStyle.FULL_STANDALONE, locale)
                                        MarkdownLayouts.tileText(
                                            peakText.invoke(
                                                monthName,
                                                values
                                            ) as String, flag, composer, 0
                                        )
                                        composer.end(false)
                                    } else {
                                        // An empty group with its own key stands in for the peak
                                        // line, so each outcome opens a distinct group.
                                        composer.startReplaceGroup(-1434171412)
                                        composer.end(false)
                                    }
                                    // Closes the chart group. The break ends the scan after the
                                    // first non-zero month, so the chart is drawn once.
                                    composer.end(false)
                                    break
                                } else {
                                    continue
                                }
                            } else {
                                // Uses the same key as the null or empty branch below, so both
                                // empty cases share one group identity.
                                composer.startReplaceGroup(-1434773339)
                                MarkdownLayouts.tileText(insights.monthlyEmpty, flag, composer, 0)
                                composer.end(false)
                                break
                            }
                        }
                    } else {
                        composer.startReplaceGroup(-1434773339)
                        MarkdownLayouts.tileText(insights.monthlyEmpty, flag, composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val composer = o2 as UiComposer
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    // flag picks between two fixed label pairs. The fourth argument is true only
                    // when both state and second are null. third is passed as the row's Function0
                    // handler.
                    DeviceItem.row(
                        R.drawable.ph_device_mobile,
                        if (this.flag) "Этот телефон" else "This phone",
                        if (this.flag) "Текущее устройство" else "Current device",
                        state == null && second == null, false,
                        third as Function0<Unit>, null, composer, 24576, 64
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val details = state as BookDetailsState
                val onSelect = second as Function1<Any?, Unit>
                val params = third as BookDetailsStrings
                val composer = o2 as UiComposer
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    // For each entry the subtitle joins the author text and the duration text with
                    // " · ". For example, authors ["A", "B"] and no duration give "A, B", and no
                    // authors and no duration give "".
                    for (historyEntity in details.entries) {
                        val authors =
                            historyEntity.authors
                        val key = historyEntity.key
                        val joinedAuthors = authors.joinToString(", ")
                        // Authors that join to a blank string become null, so listOfNotNull leaves
                        // them out instead of adding an empty part before the separator.
                        val authorText: String? = if (joinedAuthors.isBlank()) null else joinedAuthors
                        var durationText: String? = null
                        val duration = historyEntity.duration
                        if (duration != null) {
                            durationText = CommonUtilsKt.format(params, duration.toLong())
                        }
                        val subtitle = listOfNotNull(authorText, durationText).joinToString(" · ")
                        // An entry counts as selected only when both itemId and sourceId match the
                        // details' selected pair.
                        val selected = key.itemId == details.selectedItemId && key.sourceId == details.selectedSourceId
                        // Each loop pass reads the next remembered slot in order, so every entry
                        // keeps its own click lambda. NarratorLambda(3, onSelect, entry) is
                        // rebuilt only when onSelect or that entry changed.
                        val z = composer.changed(onSelect) or composer.changedInstance(historyEntity)
                        var onClick = composer.rememberedValue()
                        if (z || onClick === ComposerDefaults.empty) {
                            onClick = NarratorLambda(
                                3,
                                onSelect,
                                historyEntity
                            )
                            composer.updateRememberedValue(onClick)
                        }
                        BookComposablesKt.option(
                            0,
                            subtitle,
                            onClick as Function0<Unit>, composer, selected, flag
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // The else kind expects OpenShelf, PlaybackState2 and a Function1, in that order,
                // in the three untyped fields.
                val shelf = state as OpenShelf
                val playback = second as PlaybackState2
                val onChange = third as Function1<Any?, Unit>
                val composer = o2 as UiComposer
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    // The column node is built inline: the measure policy, compound key hash,
                    // local map and resolved modifier are all gathered before the node is opened.
                    val measurePolicy =
                        BoxLayout.columnMeasurePolicy(
                            Arrangements.columnArrangement,
                            AlignmentValues.columnAlignment,
                            composer, 0
                        )
                    val keyHash = java.lang.Long.hashCode(composer.compoundKeyHash)
                    val localMap = composer.currentLocalMap()
                    val modifier = ModifierCompanion.instance
                    val materialized =
                        ContextKt.resolveModifier(
                            modifier,
                            composer
                        )
                    val factory = ComposeNodeFactories.nodeFactory
                    // A new node is created while inserting, and otherwise the existing one is
                    // reused. The setters that follow apply to this current node, so they must
                    // come before its children and before end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    UpdaterHelpers.set(
                        measurePolicy,
                        ComposeNodeFactories.setMeasurePolicy,
                        composer
                    )
                    UpdaterHelpers.set(
                        localMap,
                        ComposeNodeFactories.setLocals,
                        composer
                    )
                    UpdaterHelpers.set(
                        keyHash,
                        ComposeNodeFactories.setKeyHash,
                        composer
                    )
                    UpdaterHelpers.apply(
                        composer,
                        ComposeNodeFactories.deactivationCheck
                    )
                    UpdaterHelpers.set(
                        materialized,
                        ComposeNodeFactories.setModifier,
                        composer
                    )
                    // latin is a 12f spaced arrangement used between the scrolling row's items.
                    val latin =
                        Arrangements.spaced(12f)
                    val padding =
                        SpacingHelpers.paddingValues(4f, 0f, 2)
                    // The row content lambda captures shelf, playback and onChange. It is rebuilt
                    // when any of them changed or when the slot is still empty.
                    val z2 = composer.changedInstance(shelf) or composer.changed(playback) or composer.changed(onChange)
                    var rowContent = composer.rememberedValue()
                    val empty = ComposerDefaults.empty
                    if (z2 || rowContent === empty) {
                        rowContent =
                            DispatchLambda(
                                shelf,
                                playback,
                                onChange
                            )
                        composer.updateRememberedValue(rowContent)
                    }
                    // The remembered row content is cast to Function1 and passed as the row's item
                    // content. The other arguments go through as given.
                    ImageResources.scrollingRow(
                        null,
                        null,
                        padding,
                        latin,
                        AlignmentValues.rowAlignment,
                        null,
                        false,
                        null,
                        rowContent as Function1<Any?, Unit>,
                        composer,
                        221568,
                        459
                    )
                    // The semantics block depends only on playback, so PlayerLayerAction(playback,
                    // 2) is rebuilt only when playback changes. It uses the same empty sentinel
                    // read above.
                    val player = composer.changed(playback)
                    var semanticsBlock = composer.rememberedValue()
                    if (player || semanticsBlock === empty) {
                        semanticsBlock =
                            PlayerLayerAction(playback, 2)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    // The bottom content gets the plain modifier with that remembered semantics
                    // block attached.
                    BookComponents.bottomContent(
                        flag,
                        SemanticsModifiers.semantics(
                            modifier,
                            semanticsBlock as Function1<Any?, Unit>
                        ), composer, 0
                    )
                    // Closes the node opened by startReusableNode, after the scrolling row and the
                    // bottom content, so both are drawn inside it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
