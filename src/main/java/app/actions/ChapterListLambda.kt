package app.actions

import app.catalog.CatalogComponents
import com.example.myapplication.manga.extensions.ExtensionManager
import kotlinx.coroutines.CoroutineScope
import o1.e1
import o1.j0_2
import o1.k1_2

/** Lazy list item that renders the catalog status header. */
class ChapterListLambda : Function3<Any?, Any?, Any?, Any?> {
    @JvmField val useRussian: Boolean
    @JvmField val extension: ExtensionManager
    @JvmField val scope: CoroutineScope
    @JvmField val onClick: Function0<*>
    @JvmField val chaptersState: e1
    @JvmField val refreshingState: e1
    @JvmField val itemsState: e1
    @JvmField val selectionState: e1
    @JvmField val filterKey: c2.a0_2
    @JvmField val downloadState: c2.a0_2
    @JvmField val sortKey: k1_2

    constructor(
        useRussian: Boolean,
        extension: ExtensionManager,
        scope: CoroutineScope,
        onClick: Function0<*>,
        chaptersState: e1,
        refreshingState: e1,
        itemsState: e1,
        selectionState: e1,
        filterKey: c2.a0_2,
        downloadState: c2.a0_2,
        sortKey: k1_2,
    ) {
        this.useRussian = useRussian
        this.extension = extension
        this.scope = scope
        this.onClick = onClick
        this.chaptersState = chaptersState
        this.refreshingState = refreshingState
        this.itemsState = itemsState
        this.selectionState = selectionState
        this.filterKey = filterKey
        this.downloadState = downloadState
        this.sortKey = sortKey
    }

    /**
     * Renders the catalog status header from the current chapter, refresh, item and selection
     * states.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val itemScope = p1 as k0.d_2
        val composer = p2 as j0_2
        val changed = p3 as Int
        // The 0x11 mask checks the item-scope bit (0x10) and the force bit (1); a value of 16
        // means the scope is unchanged, so the body is skipped.
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            // Only whether the chapter list exists is passed on; an empty list still counts as
            // having chapters.
            val hasChapters = (chaptersState.value as List<*>?) != null
            val refreshing = refreshingState.value as Boolean
            val items = itemsState.value as List<*>?
            val selection = selectionState.value as Pair<*, *>?
            val scopeChanged = composer.h(scope)
            val extensionChanged = scopeChanged or composer.h(extension)
            // Refresh is rebuilt when scope, extension or onClick changes; the other states it
            // captures are state holders, read when it runs, so they are not compared.
            val changedInputs = extensionChanged or composer.f(onClick)
            var onRefresh = composer.P()
            val empty = o1.m.a
            if (changedInputs || onRefresh === empty) {
                val action = ChapterListAction(
                    scope, itemsState, selectionState, onClick, filterKey, extension, downloadState,
                )
                composer.l0(action)
                onRefresh = action
            }
            val refresh = onRefresh as Function0<*>
            var onCount = composer.P()
            // The counter callback depends only on sortKey and is created once, when the slot is
            // still empty.
            if (onCount === empty) {
                onCount = CounterIncrement(0, sortKey)
                composer.l0(onCount)
            }
            val count = onCount as Function0<*>
            CatalogComponents.CatalogStatusMessage(
                useRussian, hasChapters, refreshing, items, selection, refresh, count, composer, 1572864,
            )
        } else {
            composer.V()
        }
        return Unit
    }
}
