package app.diskcache;

/**
 * Wraps a [Snapshot] and closes it when closed.
 */
public final class SnapshotHandle implements AutoCloseable {
    public final Snapshot snapshot;

    public SnapshotHandle(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public final void close() {
        // Closing again is harmless, because Snapshot.close ignores repeat calls.
        snapshot.close();
    }
}
