/*
 * Installs one of two pointer gesture detectors on a Compose pointer input scope, chosen at
 * construction. The two constructors differ only in parameter order: (enabled, Function0,
 * Function1) sets mode 0 and (enabled, Function1, Function0) sets mode 1. In either mode a
 * disabled handler returns Unit at once without detecting anything. Otherwise it hands the
 * callbacks, wrapped with the scope, to a suspending detector and returns COROUTINE_SUSPENDED
 * whenever that detector suspends.
 */
package app.player2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.background.tasks.ActionLambda;
import app.remote.mapping.AwaitPointerKt;
import app.remote.mapping.DetectTapGesturesKt;
import theme.DragLambda;
import theme.SwitchFunction2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PointerGestureHandler implements PointerInputEventHandler {

    /**
     * Mode 0 routes invoke to DetectTapGesturesKt.detectGestures and mode 1 to
     * AwaitPointerKt.awaitGesture.
     */
    public final int mode;
    public final boolean enabled;
    public final Function0 onCancel;
    public final Function1 onPress;
    public PointerGestureHandler(boolean enabled, Function0 onCancel, Function1 onPress) {
        this.mode = 0;
        this.enabled = enabled;
        this.onCancel = onCancel;
        this.onPress = onPress;
    }

    public PointerGestureHandler(boolean enabled, Function1 onPress, Function0 onCancel) {
        this.mode = 1;
        this.enabled = enabled;
        this.onPress = onPress;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        switch (mode) {
            case 1:
                // Checked on each invoke, but enabled is final, so a handler built disabled never
                // installs detection.
                if (!enabled) {
                    return Unit.INSTANCE;
                }
                // onPress and onCancel reach awaitGesture only inside the DragLambda, which also
                // captures the scope.
                Object obj = AwaitPointerKt.awaitGesture(
                        scope,
                        null,
                        null,
                        new DragLambda(onPress, scope, onCancel, 29),
                        continuation,
                        7
                );
                Object SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Returning the marker unchanged lets the caller suspend until the detector
                // resumes it. Any other result means the detector finished at once, which is
                // reported as Unit.
                if (obj == SUSPENDED) {
                    return obj;
                }
                return Unit.INSTANCE;
            default:
                if (!enabled) {
                    return Unit.INSTANCE;
                }
                // onCancel fills two separate parameters. onPress is wrapped twice, once in an
                // ActionLambda and once in a SwitchFunction2, each together with the scope.
                Object obj2 = DetectTapGesturesKt.detectGestures(
                        scope,
                        new ActionLambda(11, onPress, scope),
                        onCancel,
                        onCancel,
                        new SwitchFunction2(23, onPress, scope),
                        continuation
                );
                Object SUSPENDED2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                if (obj2 == SUSPENDED2) {
                    return obj2;
                }
                return Unit.INSTANCE;
        }
    }
}
