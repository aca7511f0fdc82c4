/*
 * Creates a private OnBackPressedDispatcher and exposes it to descendants through
 * LifecycleBackDelegate. A BackCallback built with this controller goes onto the real activity
 * dispatcher when attach runs, and detach removes it. That callback is enabled only while two
 * flags are both true: the controller's switch, set through setEnabled, and whether the inner
 * dispatcher has enabled callbacks, which SwitchConsumer reports.
 */
package app.nav.transition;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;

import back.BackCallback;

public final class PredictiveBackController {
    public final OnBackPressedDispatcherOwner backOwner;
    public final SwipeAnimator swipeAnimator;
    public final LifecycleBackDelegate lifecycleDelegate;
    public final BackCallback backHandler;
    public boolean isSwiping;
    public boolean isTriggerReady;
    /** The preview that pages under this controller draw while a back swipe runs. */
    public final PredictiveBackPreview preview = new PredictiveBackPreview();

    public PredictiveBackController(OnBackPressedDispatcherOwner backOwner) {
        this.backOwner = backOwner;
        // No fallback runnable is passed. The consumer runs whenever the inner dispatcher's
        // enabled callbacks change between none and some, and that updates isTriggerReady.
        OnBackPressedDispatcher delegate = new OnBackPressedDispatcher(null, new SwitchConsumer(this, 0));
        this.swipeAnimator = new SwipeAnimator(delegate);
        this.lifecycleDelegate = new LifecycleBackDelegate(backOwner, delegate);

        this.backHandler = new BackCallback(this, 1);
    }

    public final void updateEnabled() {
        // For example, after setEnabled(true) with no enabled inner callbacks, the outer callback
        // stays disabled.
        boolean enabled = this.isSwiping && this.isTriggerReady;
        this.backHandler.setEnabled(enabled);
    }

    /**
     * Reports only the switch set by setEnabled, not whether the outer callback is currently
     * enabled.
     */
    public final boolean isEnabled() {
        return this.isSwiping;
    }

    public final void setEnabled(boolean enabled) {
        this.isSwiping = enabled;
        updateEnabled();
    }

    /** The owner that descendants see: the activity's lifecycle with this controller's dispatcher. */
    public final OnBackPressedDispatcherOwner getDispatcherOwner() {
        return this.lifecycleDelegate;
    }

    public final void attach() {
        this.backOwner.getOnBackPressedDispatcher().addCallback(this.backOwner, this.backHandler);
    }

    public final void detach() {
        this.backHandler.remove();
    }
}
