/*
 * Builds a MemorySnapshot from the JVM runtime each time it is invoked, using the low-RAM flag
 * fixed at construction.
 */
package app.playback;

import kotlin.jvm.functions.Function0;

/** Reads the current heap usage into a {@link MemorySnapshot}. */
public final class MemorySnapshotProvider implements Function0<MemorySnapshot> {
    public final boolean lowRamDevice;

    public MemorySnapshotProvider(boolean lowRamDevice) {
        this.lowRamDevice = lowRamDevice;
    }

    @Override
    public final MemorySnapshot invoke() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated memory minus free memory; maxMemory is the ceiling the heap may
        // grow to.
        return new MemorySnapshot(runtime.maxMemory(), runtime.totalMemory() - runtime.freeMemory(), lowRamDevice);
    }
}
