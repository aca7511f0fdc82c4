/*
 * Plain mutable holder of two boolean flags, enabled and locked, with no behaviour of its own.
 */
package app.biometriclock;

public final class LockState {
    public boolean enabled;
    public boolean locked;
}
