/*
 * Composes one status row per entry of a list of WatchStatus values, given the item index. It
 * marks the row whose status equals the selection's effective value and colours it from the
 * accent. Clicking the row calls onSelect with that status through a remembered lambda.
 */
package app.episodes;

import java.util.List;

import app.library.model.WatchStatus;
import app.home.ActionLambda;
import app.log.LazyItemScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import o1.Composer;
import o1.ComposerDefaults;
import qm.ColorMath;

public final class ChipRowContent implements Function4 {
    public final List $options;
    public final boolean $playable;
    public final boolean $selectable;
    /**
     * Only its effective field is read, to decide which row counts as current.
     */
    public final PlaybackStatus $selection;
    public final long $accent;
    public final Function1 $onSelect;

    public ChipRowContent(List list, boolean z, boolean z2, PlaybackStatus playbackStatus, long j, Function1 function1) {
        this.$options = list;
        this.$playable = z;
        this.$selectable = z2;
        this.$selection = playbackStatus;
        this.$accent = j;
        this.$onSelect = function1;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        LazyItemScope $this$items = (LazyItemScope) p0;
        int it = ((Number) p1).intValue();
        Composer $composer = (Composer) p2;
        int $changed = ((Number) p3).intValue();
        int $dirty;
        if (($changed & 6) == 0) {
            $dirty = ($composer.changed($this$items) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.changed(it) ? 32 : 16;
        }
        // The row runs unless the flags show bits 2, 16 and 128 set with bit 1 clear, which is the
        // same skip test as the other item lambdas.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            WatchStatus opt = (WatchStatus) this.$options.get(it);
            $composer.startReplaceGroup(2138943937);
            // Identity comparison, so at most the one option equal to effective is current.
            boolean cur = this.$selection.effective == opt;
            // The colour depends on the status and the accent, so the same status always gets the
            // same colour for a given accent.
            long color = ColorMath.statusColor(opt, this.$accent);
            Function1 onSelect = this.$onSelect;
            // The ordinal serves as the key, so the click lambda is rebuilt only when the status
            // at this index or onSelect changes.
            boolean changed = $composer.changed(onSelect) | $composer.changed(opt.ordinal());
            Object it$iv = $composer.rememberedValue();
            if (changed || it$iv == ComposerDefaults.Empty) {
                it$iv = new ActionLambda(6, onSelect, opt);
                $composer.updateRememberedValue(it$iv);
            }
            Function0 onClick = (Function0) it$iv;
            // playable and selectable are passed through unchanged to every row.
            DetailUiComponents.ProviderRow(opt, this.$playable, this.$selectable, cur, color, onClick, $composer, 0);
            $composer.end(false);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
