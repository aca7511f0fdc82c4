/*
 * Composes one page of the home pager: a box node whose modifier tags and layers it by page index
 * and which holds the screen of the tab that page maps to. The tab ordinal picks the library,
 * catalog or settings screen. Each is composed inside its own keyed group, with callbacks that
 * write into the cells given to the constructor. Those callbacks are created once and kept in the
 * session's remembered slots, so recompositions hand the same instances to the screens; the
 * settings opener is rebuilt whenever the navigator changes. When the session reports nothing
 * changed, the whole body is skipped.
 */
package app.compose2

import actions.CellSetter
import animation.SharedScope
import animation.VisibilityScope
import boxes.BoxRules
import catalog.CatalogScreens
import catalog.CatalogState
import composition.ModifierResolver
import drawing.DrawModifiers
import errors.GroupErrors
import graphics.LayerModifiers
import library.LibraryDimens
import library.LibraryScreens
import library.LibraryState
import nav.Navigator
import node.NodeSetters
import pager.PagerContentScope
import pager.PagerModel
import prefs.PrefsState
import runtime.ComposeSession
import runtime.MutableCell
import runtime.ReadCell
import runtime.RuntimeOps
import runtime.SlotDefaults
import settings.SettingsScreens
import tags.TagModifiers
import ui.UiAlignment
import ui.UiModifierRoot

// Content of one home pager page: a box holding the screen of the page's tab
class HorizontalPagerContent(
    val pagerModel: PagerModel,
    val navigator: Navigator,
    val libraryState: LibraryState,
    val sharedScope: SharedScope,
    val visibilityScope: VisibilityScope,
    val catalogState: CatalogState,
    val libraryPrimaryCell: MutableCell,
    val librarySecondaryCell: MutableCell,
    val sharedCell: MutableCell,
    val prefsCell: ReadCell,
    val settingsCell: MutableCell,
    val catalogActionCell: MutableCell,
    val catalogCell: MutableCell
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scopeArg: Any?, pageArg: Any?, sessionArg: Any?, changedArg: Any?): Any? {
        val inset = LibraryDimens.inset
        val scope = scopeArg as PagerContentScope
        val page = pageArg as Int
        val session = sessionArg as ComposeSession
        var changed = changedArg as Int
        // If the caller left the page bits unset, the session compares the page itself: 32 marks
        // it changed, 16 unchanged.
        if ((changed and 0x30) == 0) {
            changed = changed or if (session.changedInt(page)) 32 else 16
        }
        // Under the 0x91 mask the value equals 144 only when the page is marked unchanged, bit
        // 0x80 is set and bit 1 is clear; any other combination tells shouldRun that work is
        // needed.
        if (session.shouldRun(changed and 1, (changed and 0x91) != 144)) {
            val model = pagerModel
            // The two PageLayer instances for this page, kinds 0 and 1, supply the layer and the
            // draw step; both are built afresh on every run from the current model and page.
            val modifier = LayerModifiers.layerWithDefaults(
                DrawModifiers.drawWith(
                    LayerModifiers.layer(TagModifiers.pageTag(UiModifierRoot.root, page), PageLayer(model, page, 0)),
                    PageLayer(model, page, 1)
                ),
                0.0f, 0.0f, 0.0f, 0.0f, null, 458751
            )
            val rule = BoxRules.rule(UiAlignment.topStart, false)
            val keyHash = session.keyHash.hashCode()
            val locals = session.currentLocals()
            val resolved = ModifierResolver.resolve(modifier, session)
            val factory = NodeSetters.factory
            // A new node is created while inserting and the existing one is reused otherwise; the
            // updates below apply to that node, so they must come after this step.
            session.startNode()
            if (session.isInserting) {
                session.createNode(factory)
            } else {
                session.reuseNode()
            }
            RuntimeOps.update(rule, NodeSetters.setRule, session)
            RuntimeOps.update(locals, NodeSetters.setLocals, session)
            RuntimeOps.update(keyHash, NodeSetters.setKeyHash, session)
            RuntimeOps.initialize(session, NodeSetters.attach)
            RuntimeOps.update(resolved, NodeSetters.setModifier, session)
            val ordinal = HomeTab.fromPage(page).ordinal
            val empty = SlotDefaults.empty
            // Each branch opens a group with its own key, so when a page's tab differs, one tab's
            // remembered slots are never read as another's.
            when (ordinal) {
                0 -> {
                    session.startGroup(-170052108)
                    // rememberedValue returns the next slot in order, so these reads must keep
                    // their order; the empty sentinel marks a first composition, when the setter
                    // is built and stored.
                    var first = session.rememberedValue()
                    if (first === empty) {
                        first = CellSetter(libraryPrimaryCell, 3)
                        session.updateRemembered(first)
                    }
                    val onFirst = first as Function1<Any?, Any?>
                    var second = session.rememberedValue()
                    if (second === empty) {
                        second = CellSetter(librarySecondaryCell, 4)
                        session.updateRemembered(second)
                    }
                    val onSecond = second as Function1<Any?, Any?>
                    var shared = session.rememberedValue()
                    if (shared === empty) {
                        shared = CellSetter(sharedCell, 5)
                        session.updateRemembered(shared)
                    }
                    val onShared = shared as Function1<Any?, Any?>
                    LibraryScreens.show(
                        navigator, libraryState, sharedScope, visibilityScope, true,
                        onFirst, onSecond, null, onShared, session, 102457408
                    )
                    session.endGroup(false)
                }
                1 -> {
                    session.startGroup(-170022475)
                    var action = session.rememberedValue()
                    if (action === empty) {
                        action = StateAction(catalogActionCell, 0)
                        session.updateRemembered(action)
                    }
                    val onAction = action as Function0<Any?>
                    var select = session.rememberedValue()
                    if (select === empty) {
                        select = CellSetter(catalogCell, 7)
                        session.updateRemembered(select)
                    }
                    val onSelect = select as Function1<Any?, Any?>
                    var shared = session.rememberedValue()
                    if (shared === empty) {
                        shared = CellSetter(sharedCell, 8)
                        session.updateRemembered(shared)
                    }
                    val onShared = shared as Function1<Any?, Any?>
                    CatalogScreens.show(
                        navigator, catalogState, sharedScope, visibilityScope, null, inset,
                        onAction, onSelect, null, onShared, session, 819462208, 272
                    )
                    session.endGroup(false)
                }
                2 -> {
                    session.startGroup(-170034145)
                    val prefs = prefsCell.value as PrefsState
                    var update = session.rememberedValue()
                    if (update === empty) {
                        update = CellSetter(settingsCell, 6)
                        session.updateRemembered(update)
                    }
                    val onUpdate = update as Function1<Any?, Any?>
                    // Compared on every run before the opener is read; a new navigator rebuilds
                    // the RouteContent so the opener always holds the current one.
                    val navigatorChanged = session.changed(navigator)
                    var open = session.rememberedValue()
                    if (navigatorChanged || open === empty) {
                        open = RouteContent(navigator, 0)
                        session.updateRemembered(open)
                    }
                    SettingsScreens.show(prefs, null, onUpdate, open as Function4<Any?, Any?, Any?, Any?, Any?>, session, 3072)
                    session.endGroup(false)
                }
                else -> throw GroupErrors.invalidBranch(-170053523, session, false)
            }
            // Closes the node started above, after whichever tab branch ran.
            session.endGroup(true)
        } else {
            // Nothing changed, so the session skips this page's stored content without recomposing
            // it.
            session.skipRest()
        }
        return Unit
    }
}
