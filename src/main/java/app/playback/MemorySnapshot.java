package app.playback;


/**
 * Heap figures captured at one moment, plus the low-RAM device flag.
 */
public final class MemorySnapshot {
    public final long heapMaxBytes;
    public final long heapUsedBytes;
    public final boolean lowRamDevice;

    /**
     * Both values are bytes; used is expected to stay at or below max, which is not checked here.
     */
    public MemorySnapshot(long heapMaxBytes, long heapUsedBytes, boolean lowRamDevice) {
        this.heapMaxBytes = heapMaxBytes;
        this.heapUsedBytes = heapUsedBytes;
        this.lowRamDevice = lowRamDevice;
    }

    /** Heap bytes the buffer may still grow into. */
    public long getHeadroom() {
        return heapMaxBytes - heapUsedBytes;
    }

    /** Heap kept free for the rest of the app: an eighth of the maximum. */
    public long getSafetyBytes() {
        return heapMaxBytes / 8;
    }

    /** On a low-RAM device the buffer guard pauses loading earlier. */
    public boolean getPromotedPause() {
        return lowRamDevice;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MemorySnapshot)) return false;
        MemorySnapshot memorySnapshot = (MemorySnapshot) other;
        if (heapMaxBytes != memorySnapshot.heapMaxBytes) return false;
        if (heapUsedBytes != memorySnapshot.heapUsedBytes) return false;
        return lowRamDevice == memorySnapshot.lowRamDevice;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(heapMaxBytes);
        hash = 31 * hash + Long.hashCode(heapUsedBytes);
        hash = 31 * hash + Boolean.hashCode(lowRamDevice);
        return hash;
    }

    @Override
    public String toString() {
        return new StringBuilder("MemorySnapshot(heapMaxBytes=").append(heapMaxBytes).append(", heapUsedBytes=").append(heapUsedBytes).append(", lowRamDevice=").append(lowRamDevice).append(")").toString();
    }
}
