/*
 * Serves a swipe-to-dismiss state in one of two ways, chosen by kind. Kind 0 draws
 * AnimeComponents.SwipeBackground for the held DismissStateHolder. Kind 1 builds the anchor set
 * for a given size and pairs it with the state's current value. The one-argument constructor gives
 * kind 1, and the two-argument constructor gives kind 0 whatever its int.
 */
package app.home;

import java.util.ArrayList;

import anchors.AnchorSet;
import collection.Pack;
import material.DismissStateHolder;
import material.DismissValue;
import runtime.Composer;
import runtime.ComposerKt;
import unit.PackedIntSize;
import unit.SheetOffset;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;

public final class TransitionSpecLambda implements Function2 {
    public final int kind;
    public final DismissStateHolder dismissState;

    public TransitionSpecLambda(DismissStateHolder dismissstateholder) {
        this.kind = 1;
        this.dismissState = dismissstateholder;
    }

    @Override
    public final Object invoke(Object obj, Object obj_2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj_2).getClass();
                // A fixed mask of 9 goes through updateChangedFlags, and the incoming changed
                // value is not used.
                int i = ComposerKt.updateChangedFlags(9);
                AnimeComponents.SwipeBackground(this.dismissState, composer, i);
                return Unit.INSTANCE;
            }
            default: {
                PackedIntSize packedintsize = (PackedIntSize) obj;
                SheetOffset sheetoffset = (SheetOffset) obj_2;
                Pack pack = new Pack(4);
                // The width is the high 32 bits of the packed size. For a size packed from width
                // 400 and height 200, f is 400, which gives the anchors Settled 0, StartToEnd 400
                // and EndToStart -400.
                float f = (int) (packedintsize.packedValue >> 32);
                pack.put(DismissValue.Settled, 0.0F);
                pack.put(DismissValue.StartToEnd, f);
                pack.put(DismissValue.EndToStart, -f);
                ArrayList keys;
                // copyOfRange trims the values to keys.size(), so each key lines up with exactly
                // one anchor position.
                AnchorSet anchorset = new AnchorSet(keys = (ArrayList) pack.keys, ArraysKt.copyOfRange((float[]) pack.values, 0, keys.size()));
                // The current value is read at call time, so the pair reflects the state at the
                // moment the anchors are computed.
                DismissValue value = (DismissValue) this.dismissState.state.valueState.getValue();
                return new Pair<>(anchorset, value);
            }
        }
    }

    /**
     * The int argument is ignored and kind is always 0, so invoke draws the swipe background.
     */
    public TransitionSpecLambda(DismissStateHolder dismissstateholder, int i) {
        this.kind = 0;
        this.dismissState = dismissstateholder;
    }
}
