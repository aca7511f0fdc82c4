/*
 * Value type that pairs a chosen WatchStatus with an effective one and implements AnimationSpec2.
 */
package app.episodes;

import app.library.model.WatchStatus;

public final class PlaybackStatus implements AnimationSpec2 {

    public final WatchStatus chosen;

    public final WatchStatus effective;

    public PlaybackStatus(final WatchStatus chosen, final WatchStatus effective) {
        this.chosen = chosen;
        this.effective = effective;
    }

    @Override
    public final boolean equals(final Object p0) {
        if (this == p0) {
            return true;
        }
        if (!(p0 instanceof PlaybackStatus)) {
            return false;
        }

        final PlaybackStatus other = (PlaybackStatus) p0;
        // Both fields are compared with ==, so two instances are equal only when they hold the
        // same WatchStatus references.
        return this.chosen == other.chosen && this.effective == other.effective;
    }

    @Override
    public final int hashCode() {
        // A null chosen counts as 0, so the hash is then effective.hashCode(). effective is hashed
        // directly, and a null effective throws NullPointerException here.
        return 31 * (chosen == null ? 0 : chosen.hashCode()) + effective.hashCode();
    }

    @Override
    public final String toString() {
        return "Status(chosen=" + chosen + ", effective=" + effective + ")";
    }
}
