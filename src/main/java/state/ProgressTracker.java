/*
 * Abstract callback with a completion hook and an error hook that receives the failure.
 */
package state;

public abstract class ProgressTracker {
    public abstract void onComplete();

    public abstract void onError(Throwable e);

    public ProgressTracker() {
    }
}
