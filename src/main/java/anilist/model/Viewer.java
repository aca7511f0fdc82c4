/*
 * Immutable wrapper around a single viewer id. Equality, hashing and the printed form all depend
 * only on that id.
 */
package anilist.model;

public final class Viewer {
    public final int viewerId;

    public Viewer(int viewerId) {
        this.viewerId = viewerId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Viewer)) {
            return false;
        }
        return this.viewerId == ((Viewer) other).viewerId;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns its argument, so the hash is simply viewerId.
        return Integer.hashCode(this.viewerId);
    }

    @Override
    public final String toString() {
        return "Viewer(id=" + this.viewerId + ")";
    }
}
