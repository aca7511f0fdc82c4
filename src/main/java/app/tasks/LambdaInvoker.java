/*
 * Adapts two composable UI calls to a two-argument function so they can be run later with a
 * composer. The constructor that is called fixes the mode: the String overload stores 0 and leads
 * to UiHelpers.ActionButton, and the VectorImage overload stores 1 and leads to
 * AppHelpers.PainterBadge. The shared Object fields hold different types in each mode. invoke
 * casts them back to match, passes the stored offset and length through, and returns Unit.
 */
package app.tasks;

import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import callbacks.ComposeFlags;

import callbacks.ComposerHandle;

import graphics.VectorImage;

import app.extensions.ui.AppHelpers;

import app.ui.util.UiHelpers;

public final class LambdaInvoker implements Function2 {
    public final int mode;
    public final Object target;
    public final long offset;
    public final long length;
    public final Object callback;
    public final int flags;

    public LambdaInvoker(String target, long offset, long length, Function0 callback, int flags) {
        this.mode = 0;
        this.target = target;
        this.offset = offset;
        this.length = length;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsRef) {
        // Mode 0 is set only by the first constructor; every other value, which in practice is 1
        // from the second constructor, takes the default branch. The casts below hold only when
        // the fields were filled by the matching constructor.
        switch (this.mode) {
            case 0: {
                String label = (String) this.target;
                Function0 onClick = (Function0) this.callback;
                ComposerHandle composer = (ComposerHandle) composerObj;
                ((Integer) flagsRef).intValue();
                // The flags passed on come from the value stored at construction with bit 1 set,
                // not from flagsRef, which is only unboxed here.
                int invalid = ComposeFlags.updateChangedFlags(this.flags | 1);
                UiHelpers.ActionButton(label, this.offset, this.length, onClick, composer, invalid);
                return Unit.INSTANCE;
            }
            default: {
                VectorImage imageVector = (VectorImage) this.target;
                Modifier2 modifier2 = (Modifier2) this.callback;
                ComposerHandle composer = (ComposerHandle) composerObj;
                ((Integer) flagsRef).getClass();
                int invalid = ComposeFlags.updateChangedFlags(this.flags | 1);
                // PainterBadge takes its arguments in a different order from ActionButton: offset
                // comes before the modifier and length comes after it.
                AppHelpers.PainterBadge(imageVector, this.offset, modifier2, this.length, composer, invalid);
                return Unit.INSTANCE;
            }
        }
    }

    public LambdaInvoker(VectorImage imageVector, long offset, Modifier2 modifier2, long length, int flags) {
        this.mode = 1;
        this.target = imageVector;
        this.offset = offset;
        this.callback = modifier2;
        this.length = length;
        this.flags = flags;
    }
}
