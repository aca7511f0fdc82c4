/*
 * Bundles four gesture routines behind one PointerInputEventHandler and chooses among them by
 * kind. The four untyped fields are cast to different types in each branch, so the constructor
 * arguments must match the kind or a ClassCastException follows. The second constructor fixes kind
 * to 3 and takes typed arguments for the default branch.
 */
package app.manga.reader;

import android.content.Context;
import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import callbacks.StateCallback;

import dragging.DragHandler;

import app.remote.mapping.v4_2;

import app.net.body.HeaderUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import listeners.StateListener;

import taps.TapHandler;

/**
 * Pointer input handlers of the reader; the kind selects which gesture detection runs.
 */
public final class ReaderPointerHandler implements PointerInputEventHandler {
    /**
     * 0, 1 and 2 pick their own branches; 3 or any other value reaches the default branch.
     */
    public final int kind;
    public final Object source;
    public final Object scope;
    public final Object store;
    public final Object target;

    public ReaderPointerHandler(int kind, Object source, Object scope, Object store, Object target) {
        this.kind = kind;
        this.source = source;
        this.scope = scope;
        this.store = store;
        this.target = target;
    }

    @Override
    public final Object invoke(y2.c0_2 pointerScope, Continuation continuation) {
        int kind = this.kind;
        c1.s1_2 missingTapHandler = null;
        Object target = this.target;
        Object store = this.store;
        Object source = this.source;
        Object scope = this.scope;
        switch (kind) {
            // Kind 0 needs source to be an o1.e1 and scope, store and target to be o1.j1_2 values.
            // The three states go into a DragHandler and source into a StateCallback, and both are
            // handed to HeaderUtils.awaitGestures.
            case 0:
                {
                    a1.f0_2 pointerTracker = new a1.f0_2(pointerScope, 17);
                    o1.e1 sourceState = (o1.e1) source;
                    StateCallback stateCallback = new StateCallback(sourceState, 18);
                    o1.j1_2 firstState = (o1.j1_2) scope;
                    o1.j1_2 secondState = (o1.j1_2) store;
                    o1.j1_2 thirdState = (o1.j1_2) target;
                    DragHandler dragHandler = new DragHandler(6, pointerTracker, firstState, secondState, thirdState);
                    Object result = HeaderUtils.awaitGestures(pointerScope, new e0.b3_2(stateCallback, dragHandler, null, 2), continuation);
                    // COROUTINE_SUSPENDED is the marker a suspending call returns while it has not
                    // finished. It must be passed up unchanged, while any completed result is
                    // replaced by Unit.
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    if (result != coroutineSingletons) {
                        result = Unit.INSTANCE;
                    }
                    return result != coroutineSingletons ? Unit.INSTANCE : result;
                }
            case 1:
                {
                    // Kind 1 expects all four fields to be Function0. Source may be null, in which
                    // case no tap handler is built and null goes in its slot.
                    Function0 onTap = (Function0) source;
                    c1.s1_2 tapHandler = onTap != null ? new c1.s1_2(6, onTap) : missingTapHandler;
                    Function0 firstAction = (Function0) scope;
                    Function0 secondAction = (Function0) store;
                    Function0 thirdAction = (Function0) target;
                    Object result = v4_2.d(pointerScope, tapHandler, null, new TapHandler(pointerScope, firstAction, secondAction, thirdAction), continuation,
                            6);
                    return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
                }
            case 2:
                {
                    // Kind 2 expects a Context, two Strings and a View. The TapHandler fills the
                    // slot that kind 1 leaves null, and the other two slots are null.
                    Context context = (Context) source;
                    String firstText = (String) scope;
                    View view = (View) store;
                    String secondText = (String) target;
                    Object result = v4_2.d(pointerScope, null, new TapHandler(7, context, firstText, view, secondText), null, continuation, 13);
                    return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
                }
            default:
                {
                    // The default kind expects scope to be a CoroutineScope, source and target
                    // o1.e1 values, and store a g0.i_2. Because the block runs inside
                    // coroutineScope, this call returns only after every child coroutine it starts
                    // has finished.
                    r0.h1 handler = new r0.h1((CoroutineScope) scope, (o1.e1) source, (g0.i_2) store, null);
                    o1.e1 targetState = (o1.e1) target;
                    StateListener listener = new StateListener(targetState, 8);
                    e0.u1_2 detectorDefaults = v4_2.a;
                    e0.h3_2 scopeWrapper = new e0.h3_2(pointerScope);
                    Object result = CoroutineScopeKt.coroutineScope(new a0.i1_2(pointerScope, handler, listener, scopeWrapper, null, 5), continuation);
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    if (result != coroutineSingletons) {
                        result = Unit.INSTANCE;
                    }
                    return result != coroutineSingletons ? Unit.INSTANCE : result;
                }
        }
    }

    /**
     * Typed constructor for the default branch. Its parameter order differs from the generic
     * constructor, which takes kind first and source before scope.
     */
    public ReaderPointerHandler(CoroutineScope scope, o1.e1 source, g0.i_2 store, o1.e1 target) {
        this.kind = 3;
        this.scope = scope;
        this.source = source;
        this.store = store;
        this.target = target;
    }
}
