package app.nav.transition;

import back.BackCallback;
import back.BackDispatcher;
import back.BackDispatcherOwner;

public final class PredictiveBackController {
    public final BackDispatcherOwner backOwner;
    public final SwipeAnimator swipeAnimator;
    public final LifecycleBackDelegate lifecycleDelegate;
    public final BackCallback backHandler;
    public boolean isSwiping;
    public boolean isTriggerReady;

    public PredictiveBackController(BackDispatcherOwner backOwner) {
        this.backOwner = backOwner;
        // The dispatcher reports readiness back through the SwitchConsumer, which updates this
        // controller.
        BackDispatcher delegate = new BackDispatcher(null, new SwitchConsumer(this, 0));
        this.swipeAnimator = new SwipeAnimator(delegate);
        this.lifecycleDelegate = new LifecycleBackDelegate(backOwner, delegate);

        this.backHandler = new BackCallback(this, 1);
    }

    public final void updateEnabled() {
        // The handler is enabled only while a swipe is active and the trigger is ready.
        boolean enabled = this.isSwiping && this.isTriggerReady;
        this.backHandler.setEnabled(enabled);
    }
}
