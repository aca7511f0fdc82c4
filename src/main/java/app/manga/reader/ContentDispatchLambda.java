/*
 * Defers a call to MotionDefaults.dispatchContent as a (composer, flags) function, in one of two
 * modes fixed by the constructor. Mode 0 holds a dismiss MutableState and checks whether it may
 * skip. On first composition it remembers a closure that sets that state to false and passes it as
 * a callback. Mode 1 holds a ready-made dismiss callback and always calls through with recomputed
 * flags. Both modes pass the same host, reading mode, progress value, two flags, two content slots
 * and four actions.
 */
package app.manga.reader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentDispatchLambda implements Function2 {
    public final int mode;
    /**
     * Typed as ScreenState, but invoke reads it back as a Ready in both modes.
     */
    public final ScreenState host;
    public final ReadingMode repo;
    public final ChapterProgressValue source;
    public final boolean flagX;
    public final boolean flagY;
    public final Function2 firstContent;
    public final Function2 secondContent;
    public final Function0 onAction1;
    public final Function0 onAction2;
    public final Function0 onAction3;
    public final Function0 onAction4;
    /**
     * A MutableState in mode 0 and a Function0 in mode 1; invoke casts it to match the mode.
     */
    public final Object state;

    public ContentDispatchLambda(Ready sourcePicker, ReadingMode loader, ChapterProgressValue chapterIndex, boolean flagX, boolean flagY, Function2 firstContent, Function2 secondContent, Function0 onAction1, Function0 onAction2, Function0 onAction3, Function0 onAction4, Function0 onDismiss, int changedFlags) {
        this.mode = 1;
        this.host = sourcePicker;
        this.repo = loader;
        this.source = chapterIndex;
        this.flagX = flagX;
        this.flagY = flagY;
        this.firstContent = firstContent;
        this.secondContent = secondContent;
        this.onAction1 = onAction1;
        this.onAction2 = onAction2;
        this.onAction3 = onAction3;
        this.onAction4 = onAction4;
        this.state = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                {
                    MutableState valueState = (MutableState) this.state;
                    Composer composer = (Composer) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // In mode 0, host was stored from a ScreenState, yet it is cast to
                        // Ready here, so the instance passed in must also be a Ready.
                        Ready sourcePicker = (Ready) this.host;
                        Object remembered = composer.rememberedValue();
                        // No key is compared here: once stored, the closure is reused on every
                        // recomposition of this slot.
                        if (remembered == Composer.Companion.getEmpty()) {
                            // The action closes what valueState keeps open.
                            remembered = (Function0) () -> { valueState.setValue(false); return Unit.INSTANCE; };
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 function = (Function0) remembered;
                        // The argument order differs from mode 1. The remembered closure sits
                        // right after onAction1, so onAction2 to onAction4 each move one place
                        // later, and 100663304 is passed as flags unchanged.
                        MotionDefaults.dispatchContent(sourcePicker, this.repo, this.source, this.flagX, this.flagY, this.firstContent, this.secondContent, this.onAction1, function, this.onAction2, this.onAction3, this.onAction4, composer, 100663304);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Ready sourcePicker = (Ready) this.host;
                    Function0 function = (Function0) this.state;
                    Composer composer = (Composer) obj;
                    // This constant is mode 0's 100663304 plus 1, so bit 0 is set before
                    // updateChangedFlags processes it. In this mode the stored dismiss callback is
                    // passed last, after onAction4.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(100663305);
                    MotionDefaults.dispatchContent(sourcePicker, this.repo, this.source, this.flagX, this.flagY, this.firstContent, this.secondContent, this.onAction1, this.onAction2, this.onAction3, this.onAction4, function, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    public ContentDispatchLambda(ScreenState screenState, ReadingMode loader, ChapterProgressValue chapterIndex, boolean flagX, boolean flagY, Function2 firstContent, Function2 secondContent, Function0 onAction1, Function0 onAction2, Function0 onAction3, Function0 onAction4, MutableState dismissState) {
        this.mode = 0;
        this.host = screenState;
        this.repo = loader;
        this.source = chapterIndex;
        this.flagX = flagX;
        this.flagY = flagY;
        this.firstContent = firstContent;
        this.secondContent = secondContent;
        this.onAction1 = onAction1;
        this.onAction2 = onAction2;
        this.onAction3 = onAction3;
        this.onAction4 = onAction4;
        this.state = dismissState;
    }
}
