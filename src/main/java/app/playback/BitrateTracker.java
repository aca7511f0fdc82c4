/*
 * Measures transfer throughput for one session by adding received byte counts into a deque of 100
 * ms buckets. record adds bytes and tracks timing, trimSamples keeps only the last three seconds
 * and at most 64 buckets, and snapshot reports 1 s and 3 s rates plus gap figures. All of these
 * methods share startMs, which the first record or snapshot call sets, so every rate is measured
 * from that moment.
 */
package app.playback;

import java.util.ArrayDeque;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;

public final class BitrateTracker {
    // windowed bitrate sampling: record received byte counts into 100 ms buckets and read
    // windowed throughput from the buckets.
    public final ArrayDeque samples = new ArrayDeque();
    /**
     * A null or negative cap is stored as null.
     */
    public Long cap;
    public long totalBytes;
    public Long startMs;
    public Long firstSampleMs;
    public Long lastSampleMs;
    /**
     * Longest silence seen between chunks, including the tail after the last chunk once snapshot
     * has run.
     */
    public long maxGapMs;

    public BitrateTracker(Long cap) {
        this.cap = cap == null || cap.longValue() < 0L ? null : cap;
    }

    public final void record(int bytes, long nowMs) {
        // Zero or negative counts are ignored completely, so they do not start the clock or move
        // lastSampleMs.
        if (bytes <= 0) {
            return;
        }
        long start = startMs != null ? startMs.longValue() : nowMs;
        if (startMs == null) {
            startMs = nowMs;
        }
        // the gap since the previous chunk (or since session start).
        long prev = lastSampleMs != null ? lastSampleMs.longValue() : start;
        maxGapMs = Math.max(maxGapMs, Math.max(0L, nowMs - prev));
        if (firstSampleMs == null) {
            firstSampleMs = nowMs;
        }
        lastSampleMs = nowMs;
        totalBytes += bytes;
        // Rounds down to the 100 ms bucket; for example, nowMs 1234 maps to 1200. floorMod also
        // keeps negative times in the lower bucket.
        long bucketMs = nowMs - Math.floorMod(nowMs, 100L);
        ByteSample last = (ByteSample) samples.peekLast();
        // Only the newest bucket can absorb bytes, so a timestamp that goes backward starts a new
        // bucket at the tail.
        if (last != null && last.atMs == bucketMs) {
            last.bytes += bytes;
        } else {
            samples.addLast(new ByteSample(bucketMs, bytes));
        }
        trimSamples(nowMs);
    }

    /**
     * Sums the buckets in the window and divides by the window length, or by the time since
     * startMs if that is shorter. For example, 1500 bytes with a 1000 ms window when start was 400
     * ms ago gives 1500 × 1000 / 400 = 3750 bytes per second.
     */
    public final long windowBytesPerSecond(long nowMs, long windowMs, long startMs) {
        long windowBytes = 0L;
        Iterator iterator = this.samples.iterator();
        while (iterator.hasNext()) {
            ByteSample sample = (ByteSample) iterator.next();
            // Only buckets inside the window count.
            if (sample.atMs >= nowMs - windowMs) windowBytes += sample.bytes;
        }
        if (windowBytes == 0L) {
            return 0L;
        }
        // The floor of 1 ms prevents division by zero when nowMs equals startMs.
        long observedMs = Math.max(1L, nowMs - startMs);
        long divisorMs = Math.min(windowMs, observedMs);
        return windowBytes * 1000L / divisorMs;
    }

    public final TransferProgressSnapshot snapshot(long nowMs) {
        long start = startMs != null ? startMs.longValue() : nowMs;
        if (startMs == null) {
            startMs = nowMs;
        }
        // Trimming first drops buckets older than three seconds before any window is summed.
        trimSamples(nowMs);
        // include the post-last-chunk tail in the gap so a stall after the final byte is captured.
        long tailGap = Math.max(0L, nowMs - (lastSampleMs != null ? lastSampleMs.longValue() : start));
        maxGapMs = Math.max(maxGapMs, tailGap);
        Number firstSample = firstSampleMs;
        return new TransferProgressSnapshot(
                start,
                firstSample != null ? Math.max(0L, firstSample.longValue() - start) : null,
                totalBytes,
                cap,
                windowBytesPerSecond(nowMs, 1000L, start),
                windowBytesPerSecond(nowMs, 3000L, start),
                tailGap,
                maxGapMs
        );
    }

    public final void trimSamples(long nowMs) {
        // A three-second cutoff matches the widest window that snapshot requests.
        long cutoff = nowMs - 3000L;
        while (!samples.isEmpty() && ((ByteSample) CollectionsKt.first(samples)).atMs < cutoff) {
            samples.removeFirst();
        }
        // This bounds the deque at 64 entries even when bucket times are irregular.
        while (samples.size() > 64) {
            samples.removeFirst();
        }
    }
}
