/*
 * Pairs one subject with a long value and a saved changed mask, and renders one of four
 * composables on invoke: BackdropScreens.caption, DetailUiComponents.SectionHeader,
 * UpdatesScreenKt.UpdateLabel or AnimeHelpers.BubbleClusterAnimation. The subject is a String in
 * modes 0 to 2 and a Modifier2 otherwise. Every branch passes the subject, the long value and the
 * saved mask with bit 0 set.
 */
package app.draw;

import app.anime.AnimeHelpers;
import app.episodes.DetailUiComponents;
import app.ui.updates.UpdatesScreenKt;

import modifier.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

public final class ValueModeLambda implements Function2 {
    public final int mSwitchingField;
    /**
     * Cast to String or Modifier2 according to the mode; a mismatch throws ClassCastException when
     * invoke runs, not at construction.
     */
    public final Object subject;
    public final long value;
    public final int changedFlags;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mSwitchingField) {
            case 0:
                String str = (String) this.subject;
                GroupComposer composer = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                BackdropScreens.caption(str, this.value, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                String str2 = (String) this.subject;
                GroupComposer composer2 = (GroupComposer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                DetailUiComponents.SectionHeader(str2, this.value, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                String str3 = (String) this.subject;
                GroupComposer composer3 = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                UpdatesScreenKt.UpdateLabel(str3, this.value, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            // Any mode other than 0, 1 or 2 reaches this branch and needs a Modifier2 subject.
            default:
                Modifier2 modifier2 = (Modifier2) this.subject;
                GroupComposer composer4 = (GroupComposer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags4 = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                AnimeHelpers.BubbleClusterAnimation(modifier2, this.value, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }

    /**
     * Parameter order is subject, value, mask, mode; swapping the two trailing ints would turn the
     * mask into the mode.
     */
    public ValueModeLambda(Object obj, long j, int i, int i2) {
        this.mSwitchingField = i2;
        this.subject = obj;
        this.value = j;
        this.changedFlags = i;
    }
}
