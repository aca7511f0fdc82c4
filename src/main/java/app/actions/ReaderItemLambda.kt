/*
 * Renders one of two lazy-list bodies from a three-argument function object, with the variant
 * fixed by the constructor used and the fields cast back in invoke. Variant 0 opens a column with
 * a search bar bound to a query state and a two-segment selector bound to a Boolean tab state,
 * each written through a StateSetter. Variant 1 places the page list for a ReaderState inside a
 * list driven by the stored list state, using the modifier passed as p1. Both check the Int in p3
 * through composer.S and call composer.V when that check fails.
 */
package app.actions

import app.catalog.CatalogComponents
import app.manga.reader.ReaderState
import app.reader.pages.PageListContent
import app.settings.ui.SettingsComponents
import app.ui.common.ScrollBehaviors
import i0.q2_2
import o1.e1
import o1.j0_2

/** Lazy list content: a search header (variant 0) or the reader page list (variant 1). */
class ReaderItemLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * 0 for the search header and anything else for the page list. Only the two public
     * constructors set it, to 0 and 1.
     */
    @JvmField val variant: Int
    @JvmField val content: Any?
    @JvmField val onAction: Any?
    @JvmField val selected: Boolean
    /**
     * Passed on to the search bar and selector in variant 0, and to PageListContent in variant 1.
     */
    @JvmField val isPreview: Boolean

    private constructor(
        variant: Int,
        content: Any?,
        onAction: Any?,
        selected: Boolean,
        isPreview: Boolean,
    ) {
        this.variant = variant
        this.content = content
        this.onAction = onAction
        this.selected = selected
        this.isPreview = isPreview
    }

    constructor(
        content: k0.c0_2,
        onAction: ReaderState,
        selected: Boolean,
        isPreview: Boolean,
    ) : this(1, content, onAction, selected, isPreview)

    /**
     * p2 is always the composer and p3 the Int. p1 is an item scope that variant 0 casts but does
     * not read further, or the modifier used by variant 1.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                val queryState = content as e1<*>
                val tabState = onAction as e1<*>
                val itemScope = p1 as k0.d_2
                val composer = p2 as j0_2
                val changed = p3 as Int
                // Worked values: changed = 16 makes (changed and 0x11) equal 16, so the column is
                // skipped, while 17 or 0 builds it.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val columnPolicy = i0.a0_2.a(i0.i_2.h(10f), e2.b_2.m, composer, 6)
                    val compositeHash = composer.T.hashCode()
                    val locals = composer.l()
                    val modifierCompanion = e2.l_2.b
                    val materialized = ko.c_2.H(modifierCompanion, composer)
                    val nodeConstructor = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(columnPolicy, e3.h_2.f, composer)
                    o1.h_2.z(locals, e3.h_2.e, composer)
                    o1.h_2.z(compositeHash, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(materialized, e3.h_2.d, composer)
                    val query = queryState.value as String
                    var onQueryChange = composer.P()
                    val empty = o1.m.a
                    // Checked against the marker only, with no key, so the StateSetter made on the
                    // first pass is reused on later passes.
                    if (onQueryChange === empty) {
                        onQueryChange = StateSetter(queryState, 0)
                        composer.l0(onQueryChange)
                    }
                    val queryChange = onQueryChange as Function1<*, *>
                    val isSelected = selected
                    val preview = isPreview
                    CatalogComponents.SearchBar(isSelected, query, preview, queryChange, composer, 3072)
                    // A true tab state selects index 1 and false selects 0. StateSetter with
                    // second argument 1 writes the choice back.
                    val selectedIndex = if (tabState.value as Boolean) 1 else 0
                    val rowModifier = q2_2.e(modifierCompanion, 1.0f)
                    var onSelect = composer.P()
                    if (onSelect === empty) {
                        onSelect = StateSetter(tabState, 1)
                        composer.l0(onSelect)
                    }
                    // Segment labels come from SegmentLabels(isSelected) wrapped by y1.s_2.d.
                    SettingsComponents.SegmentedSelector(
                        selectedIndex, preview, rowModifier, onSelect as Function1<*, *>,
                        y1.s_2.d(876591981, SegmentLabels(isSelected), composer), composer, 224262,
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
            }
            else -> {
                val listState = content as k0.c0_2
                val readerState = onAction as ReaderState
                val zoomModifier = p1 as e2.o_2
                val composer = p2 as j0_2
                var changed = p3 as Int
                // If bits 6 are clear, composer.f on zoomModifier merges in 4 or 2. Worked values:
                // changed = 16 with f false gives 18, and 18 and 0x13 = 18 skips. With f true it
                // gives 20, and 20 and 0x13 = 16 builds the list.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.f(zoomModifier)) 4 else 2)
                }
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    val fling = ScrollBehaviors.listFlingBehavior(composer)
                    // The incoming modifier is extended with q2_2.c, so the caller's modifier
                    // comes first in the list's chain.
                    val listModifier = zoomModifier.e(q2_2.c)
                    val stateChanged = composer.h(readerState)
                    val isSelected = selected
                    val selectedChanged = stateChanged or composer.g(isSelected)
                    val preview = isPreview
                    // The non-short-circuit or calls composer.h and both composer.g checks on
                    // every pass.
                    val changedInputs = selectedChanged or composer.g(preview)
                    var listContent = composer.P()
                    if (changedInputs || listContent === o1.m.a) {
                        // Rebuilt when readerState, selected or isPreview changes. The trailing 1
                        // goes to PageListContent as its last argument.
                        listContent = PageListContent(readerState, isSelected, preview, 1)
                        composer.l0(listContent)
                    }
                    fa.a0_2.d(
                        listModifier, listState, null, null, null, fling, false, null,
                        listContent as Function1<*, *>, composer, 0, 444,
                    )
                } else {
                    composer.V()
                }
            }
        }
        return Unit
    }

    /**
     * Variant 0. The query holder goes into content and the tab holder into onAction.
     */
    constructor(
        selected: Boolean,
        isPreview: Boolean,
        content: e1<*>,
        onAction: e1<*>,
    ) : this(0, content, onAction, selected, isPreview)
}
