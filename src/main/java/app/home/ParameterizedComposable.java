/*
 * Holds the values for one AnimeComponents.FilterBar call and replays that call each time it is
 * invoked with a composer, so the filter bar can be recomposed from the same values. Invoke
 * ignores the incoming changed value and instead passes the stored flags, with their lowest bit
 * set, through updateChangedFlags. The AnimeDetails, tag list and index go first, followed by the
 * callbacks, color, enabled flag, modifier and the sync panel values.
 */
package app.home;

import java.util.List;

import app.library.model.AnimeDetails;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParameterizedComposable implements Function2 {
    public final boolean enabled;
    public final AnimeDetails item;
    public final Function0 onClear;
    public final Function0 onFilter;
    public final Function0 onSort;
    public final Modifier2 modifier;
    public final long color;
    public final SyncPanelState syncState;
    public final Function0 onSync;
    public final boolean showSync;
    public final List tags;
    public final int index;
    public final int flags;

    /**
     * Argument order matters. The first three Function0 arguments become onFilter, onSort and
     * onClear, in that order, and the fourth becomes onSync. Invoke passes them to FilterBar in
     * those same positions.
     */
    public ParameterizedComposable(AnimeDetails episodeitem, List list, int i, Function0 function0, Function0 function02, Function0 function03, long l, boolean isCurrent, Modifier2 modifier2, SyncPanelState syncpanelstate, Function0 function04, boolean showSyncButton, int i_flagbits) {
        item = episodeitem;
        tags = list;
        index = i;
        onFilter = function0;
        onSort = function02;
        onClear = function03;
        color = l;
        enabled = isCurrent;
        modifier = modifier2;
        syncState = syncpanelstate;
        onSync = function04;
        showSync = showSyncButton;
        flags = i_flagbits;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).getClass();
        AnimeComponents.FilterBar(item, tags, index, onFilter, onSort, onClear, color, enabled, modifier, syncState, onSync, showSync, composer, ComposerKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
