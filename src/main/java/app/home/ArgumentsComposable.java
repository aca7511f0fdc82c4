/*
 * Packs the arguments of one composable call so that invoke(composer, changed) can replay it
 * later, with kind picking the target. The eight-argument constructor builds kinds 0 and 1, and
 * both call DockKt.Dock with a dock entry, a list, an index, a CapsuleDockItem, a flag and a
 * modifier. The seven-argument constructor fixes kind to 2, which reaches the default branch and
 * calls AppContainer.bindArguments. The fields are typed Object so both shapes can share them, and
 * invoke casts them back to the types its branch expects.
 */
package app.home;

import java.util.ArrayList;

import core.AppContainer;
import dock.DockEntry;
import graphics.WrapMode;
import lambdas.ComposableLambda;
import material.PositionState;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ArgumentsComposable implements Function2 {

    public final int kind;
    public final Modifier2 modifier;
    public final Object content;
    public final boolean enabled;
    public final Object list;
    public final Object position;
    public final Object provider;
    public final int flags;

    /**
     * Always sets kind 2, so the default branch of invoke reads back the stored Function0,
     * WrapMode, PositionState and ComposableLambda.
     */
    public ArgumentsComposable(Modifier2 modifier2, Function0 function0, boolean isCurrent, WrapMode wrapmode, PositionState positionstate, ComposableLambda semanticslambda, int i_flagbits) {
        kind = 2;
        modifier = modifier2;
        content = function0;
        enabled = isCurrent;
        list = wrapmode;
        this.position = positionstate;
        this.provider = semanticslambda;
        flags = i_flagbits;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (kind) {
            case 0: {
                DockEntry entry = (DockEntry) content;
                ArrayList arrayList_current = (ArrayList) list;
                Integer possibility = (Integer) position;
                CapsuleDockItem capsuledockitem = (CapsuleDockItem) provider;
                Composer composer = (Composer) object;
                ((Integer) object2).getClass();
                // The incoming changed value is ignored. The stored flags, with their lowest bit
                // set, go through updateChangedFlags instead, and the other branches do the same.
                int i = ComposerKt.updateChangedFlags(flags | 1);
                DockKt.Dock(entry, arrayList_current, possibility, capsuledockitem, enabled, modifier, composer, i);
                return Unit.INSTANCE;
            }
            case 1: {
                DockEntry entry = (DockEntry) content;
                ArrayList arrayList_current = (ArrayList) list;
                Integer possibility = (Integer) position;
                CapsuleDockItem capsuledockitem = (CapsuleDockItem) provider;
                Composer composer = (Composer) object;
                ((Integer) object2).getClass();
                int i = ComposerKt.updateChangedFlags(flags | 1);
                DockKt.Dock(entry, arrayList_current, possibility, capsuledockitem, enabled, modifier, composer, i);
                return Unit.INSTANCE;
            }
            default: {
                Function0 function0 = (Function0) content;
                WrapMode wrapmode = (WrapMode) list;
                PositionState positionstate = (PositionState) position;
                ComposableLambda semanticslambda = (ComposableLambda) provider;
                Composer composer = (Composer) object;
                ((Integer) object2).getClass();
                int i = ComposerKt.updateChangedFlags(flags | 1);
                AppContainer.bindArguments(modifier, function0, enabled, wrapmode, positionstate, semanticslambda, composer, i);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * The kind argument must be 0 or 1. Any other value sends invoke to the default branch, whose
     * casts expect the types of the seven-argument constructor.
     */
    public ArgumentsComposable(DockEntry entry, ArrayList arrayList, Integer num, CapsuleDockItem capsuledockitem, boolean isCurrent, Modifier2 modifier2, int i_flagbits, int i) {
        kind = i;
        content = entry;
        list = arrayList;
        position = num;
        provider = capsuledockitem;
        enabled = isCurrent;
        modifier = modifier2;
        flags = i_flagbits;
    }
}
