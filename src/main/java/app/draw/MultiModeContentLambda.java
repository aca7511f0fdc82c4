/*
 * Captures a subject, an argument, a flag, a generic callback, a dismiss callback and a changed
 * mask, and on invoke renders one of three composables. Mode 0 calls AlreadyEnough.dialog, mode 1
 * DetailUiComponents.TitlePickerContent and mode 2 LocalPlayerUi.TrackSelectionSheet. Each branch
 * casts subject, argument and action back to the types its constructor accepted. Every branch
 * derives the mask the same way, from the saved changedFlags with bit 0 set, and returns Unit.
 */
package app.draw;

import app.episodes.DetailUiComponents;
import app.episodes.Sources;
import app.player3.LocalPlayerUi;
import app.ui.PlaybackController;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

public final class MultiModeContentLambda implements Function2 {
    public final int mSwitchingField;
    public final Object subject;
    /**
     * An EncryptedPayload in mode 0, a Function1 in mode 1 and a List in mode 2.
     */
    public final Object argument;
    public final boolean flag;
    /**
     * Typed only as kotlin.Function so that it can hold the Function2 of mode 0 and the Function1
     * of modes 1 and 2. The casts in invoke rely on the mode matching the constructor that filled
     * it.
     */
    public final Function action;
    /**
     * The dismiss callback shared by all three modes; each composable takes it in a different
     * position.
     */
    public final Function0 onDismiss;
    public final int changedFlags;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mSwitchingField) {
            case 0:
                EmptyCallback emptyCallback = (EmptyCallback) this.subject;
                EncryptedPayload encryptedPayload = (EncryptedPayload) this.argument;
                Function2 function2 = (Function2) this.action;
                GroupComposer composer = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                int changed = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                // Here flag follows onDismiss, while in the other two branches it comes straight
                // after the leading arguments.
                AlreadyEnough.dialog(emptyCallback, encryptedPayload, this.onDismiss, this.flag, function2, composer, changed);
                return Unit.INSTANCE;
            case 1:
                Sources sources = (Sources) this.subject;
                Function1 function1 = (Function1) this.argument;
                Function1 function12 = (Function1) this.action;
                GroupComposer composer2 = (GroupComposer) obj;
                ((Integer) obj2).getClass();
                int changed2 = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                // The title picker receives two Function1 callbacks: argument before onDismiss and
                // action after it.
                DetailUiComponents.TitlePickerContent(sources, this.flag, function1, this.onDismiss, function12, composer2, changed2);
                return Unit.INSTANCE;
            // Handles mode 2, the only other value any constructor sets.
            default:
                PlaybackController playbackController = (PlaybackController) this.subject;
                List list = (List) this.argument;
                Function1 function13 = (Function1) this.action;
                GroupComposer composer3 = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                int changed3 = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
                LocalPlayerUi.TrackSelectionSheet(playbackController, list, this.flag, function13, this.onDismiss, composer3, changed3);
                return Unit.INSTANCE;
        }
    }

    public MultiModeContentLambda(EmptyCallback emptyCallback, EncryptedPayload encryptedPayload, Function0 function0, boolean z, Function2 function2, int i) {
        this.mSwitchingField = 0;
        this.subject = emptyCallback;
        this.argument = encryptedPayload;
        this.onDismiss = function0;
        this.flag = z;
        this.action = function2;
        this.changedFlags = i;
    }

    /**
     * flag is the second parameter here, before the two callbacks that are stored in argument and
     * action.
     */
    public MultiModeContentLambda(Sources sources, boolean z, Function1 function1, Function0 function0, Function1 function12, int i) {
        this.mSwitchingField = 1;
        this.subject = sources;
        this.flag = z;
        this.argument = function1;
        this.onDismiss = function0;
        this.action = function12;
        this.changedFlags = i;
    }

    public MultiModeContentLambda(PlaybackController playbackController, List list, boolean z, Function1 function1, Function0 function0, int i) {
        this.mSwitchingField = 2;
        this.subject = playbackController;
        this.argument = list;
        this.flag = z;
        this.action = function1;
        this.onDismiss = function0;
        this.changedFlags = i;
    }
}
