/*
 * Holds one subject object and one int and, when Compose calls it, renders according to mode: a
 * message, one item of an indexed table, a TaskHost run or the player controls. Mode 1 maps a
 * global index to the item's entry and its local position, then calls that entry's content lambda.
 * The other modes forward the subject and a mask derived from number.
 */
package app.draw;

import tasks.TaskHost;
import dispatch.DispatchEntry;
import dispatch.DispatchScopes;
import dispatch.ItemHost;
import app.player2.PlayerControlsKt;
import app.player2.PlayerStrings;
import session.RangeSlot;

import ranges.IndexedRange;

import modifier.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

import lambdas.ContentLambda;

public final class ModeDispatchLambda implements Function2 {
    public final int mSwitchingField;
    public final Object subject;
    /**
     * A changed mask in modes 0 and 3, an item index in mode 1, and a plain argument to
     * TaskHost.run in mode 2.
     */
    public final int number;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mSwitchingField) {
            case 0:
                String str = (String) this.subject;
                GroupComposer composer = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                AlreadyEnough.message(str, composer, ComposeFlags.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            case 1:
                ItemHost itemHost = (ItemHost) this.subject;
                GroupComposer composer2 = (GroupComposer) obj;
                int intValue = (Integer) obj2;
                // Mode 1 does its own skip check: the body runs unless the low two bits of the
                // mask equal 2; otherwise skipGroup keeps the earlier content.
                if (composer2.shouldCompose(intValue & 1, (intValue & 3) != 2)) {
                    IndexedRange range = itemHost.table.range;
                    int index = this.number;
                    // find returns the slot that covers index. Subtracting the slot's start gives
                    // the position inside that entry; for example, a slot starting at 10 with
                    // index 13 gives position 3.
                    RangeSlot find = range.find(index);
                    int i = index - find.start;
                    ContentLambda content = ((DispatchEntry) find.entry).content;
                    Integer position = i;
                    Integer flags = 6;
                    // The content lambda receives the shared item scope, the local position, the
                    // current composer and a fixed mask.
                    content.invoke(DispatchScopes.itemScope, position, composer2, flags);
                } else {
                    composer2.skipGroup();
                }
                return Unit.INSTANCE;
            case 2:
                Modifier2 modifier2 = (Modifier2) this.subject;
                GroupComposer composer3 = (GroupComposer) obj;
                ((Integer) obj2).getClass();
                TaskHost.run(modifier2, composer3, ComposeFlags.updateChangedFlags(1), this.number);
                return Unit.INSTANCE;
            default:
                PlayerStrings playerStrings = (PlayerStrings) this.subject;
                GroupComposer composer4 = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                PlayerControlsKt.playerControls(playerStrings, composer4, ComposeFlags.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * General constructor: the mode comes from the last parameter and the int from the second.
     */
    public ModeDispatchLambda(Object obj, int i, int i2) {
        this.mSwitchingField = i2;
        this.subject = obj;
        this.number = i;
    }

    /**
     * Mode 2 constructor: number is taken from the last parameter, and the middle int is not
     * stored.
     */
    public ModeDispatchLambda(Modifier2 modifier2, int i, int i2) {
        this.mSwitchingField = 2;
        this.subject = modifier2;
        this.number = i2;
    }
}
