package app.nav.transition;

import android.os.Handler;
import android.os.Looper;

import state.AnimatedFloat;
import state.MutableState3;
import state.StateFactory;

/**
 * Global swipe state shared by all screens, so only one back swipe can run at a time.
 */
public abstract class BackSwipeState {
    public static final MutableState3 stateFlow = StateFactory.mutableStateOf(SwipeStatus.Idle);
    public static final AnimatedFloat progressAnim = new AnimatedFloat(0.0f);
    public static float startProgress = 0.0f;
    public static float currentOffset = 0.0f;

    public static final MutableState3 commitFlag = StateFactory.mutableStateOf(Boolean.TRUE);
    public static final AnimatedFloat scaleAnim = new AnimatedFloat(0.0f);
    public static final AnimatedFloat offsetAnim = new AnimatedFloat(0.0f);
    /**
     * Reset tasks are posted to the main looper, so remove and postDelayed act on the same queue.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ResetRunnable resetTask = new ResetRunnable(0);
    public static volatile boolean isCommitting;

    public static SwipeStatus getState() {
        return (SwipeStatus) stateFlow.getValue();
    }
}
