/*
 * Serves as one owner built from two sources: the lifecycle comes from the wrapped owner, while
 * back dispatch goes to a separate dispatcher. Callbacks registered through it therefore land on
 * that dispatcher but follow the wrapped owner's lifecycle.
 */
package app.nav.transition;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;

public final class LifecycleBackDelegate implements OnBackPressedDispatcherOwner, LifecycleOwner {
    public final OnBackPressedDispatcherOwner owner;
    public final OnBackPressedDispatcher dispatcher;

    public LifecycleBackDelegate(OnBackPressedDispatcherOwner owner, OnBackPressedDispatcher dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.dispatcher;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.owner.getLifecycle();
    }
}
