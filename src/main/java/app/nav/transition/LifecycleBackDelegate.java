package app.nav.transition;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import back.BackDispatcher;
import back.BackDispatcherOwner;

/**
 * Reports the owner's lifecycle but its own dispatcher, so back events go to the local dispatcher.
 */
public final class LifecycleBackDelegate implements BackDispatcherOwner, LifecycleOwner {
    public final BackDispatcherOwner owner;
    public final BackDispatcher dispatcher;

    public LifecycleBackDelegate(BackDispatcherOwner owner, BackDispatcher dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public BackDispatcher getOnBackPressedDispatcher() {
        return this.dispatcher;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.owner.getLifecycle();
    }
}
