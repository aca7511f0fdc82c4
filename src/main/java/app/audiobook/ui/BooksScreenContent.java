/*
 * Repeats one BookScreenPopups.BookItemList call with the twelve stored arguments when invoked
 * with a composer, so the same list content can be composed again.
 */
package app.audiobook.ui;

import home.HomeShellState;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import screens.BookScreenPopups;

/**
 * The fields follow BookItemList's parameter order, and invoke passes them by position, so both
 * must change together.
 */
public final class BooksScreenContent implements Function2 {
    public final BooksHomeStrings $state;
    public final boolean $enabled;
    public final List $items;
    public final long $selectedId;
    public final List $sections;
    public final PlaybackState2 $palette;
    public final Set $selectedKeys;
    public final Function1 $onSelect;
    public final Function2 $onSelectAll;
    public final Function1 $onItemClick;
    public final Function0 $onRefresh;
    public final boolean $showHeader;

    public BooksScreenContent(BooksHomeStrings state, boolean enabled, List items, long selectedId, List sections, PlaybackState2 palette, Set selectedKeys, Function1 onSelect, Function2 onSelectAll, Function1 onItemClick, Function0 onRefresh, boolean showHeader, int dirty) {
        float dockHeight = HomeShellState.DockHeight;
        this.$state = state;
        this.$enabled = enabled;
        this.$items = items;
        this.$selectedId = selectedId;
        this.$sections = sections;
        this.$palette = palette;
        this.$selectedKeys = selectedKeys;
        this.$onSelect = onSelect;
        this.$onSelectAll = onSelectAll;
        this.$onItemClick = onItemClick;
        this.$onRefresh = onRefresh;
        this.$showHeader = showHeader;
    }

    @Override
    public final Object invoke(final Object it, Object changed) {
        float dockHeight = HomeShellState.DockHeight;
        o1.j0_2 composer = (o1.j0_2) it;
        ((Integer) changed).getClass();
        // 1572865 is 1572864 | 1: the constant BookScreenContent passes to BookItemList, with bit
        // 1 added before o1.h_2.B.
        int updatedFlags = o1.h_2.B(1572865);
        BookScreenPopups.BookItemList(this.$state, this.$enabled, this.$items, this.$selectedId, this.$sections, this.$palette, this.$selectedKeys, this.$onSelect, this.$onSelectAll, this.$onItemClick, this.$onRefresh, this.$showHeader, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
