/*
 * Builds a seek table for one track from that track's cue points, stored in a SparseArray keyed by
 * track id. Each cue's size and duration run to the next cue. The last kept cue runs to the end of
 * the clusters and to durationUs, and trailing cues at or past durationUs are dropped. Seeks go
 * through that table, or to a fixed fallback pair when the track has no cues.
 */
package app.matroska;

import android.util.SparseArray;

import h6.d_2;

import i7.b0_2;
import i7.c0_2;
import i7.d0_2;

import java.util.Arrays;
import java.util.List;

public final class MatroskaSeekMap implements c0_2 {
    public final i7.i_2 cues;
    public final long durationUs;
    public final SparseArray cuePointsByTrack;
    public final int trackId;

    public MatroskaSeekMap(SparseArray cuePointsByTrack, long durationUs, int trackId, long firstClusterPosition, long clustersSize) {
        this.cuePointsByTrack = cuePointsByTrack;
        this.durationUs = durationUs;
        this.trackId = trackId;
        
        List cuePoints = (List) cuePointsByTrack.get(trackId);
        i7.i_2 table = null;
        if (cuePoints != null && !cuePoints.isEmpty()) {
            int size = cuePoints.size();
            int[] sizes = new int[size];
            long[] offsets = new long[size];
            long[] durationsUs = new long[size];
            long[] timesUs = new long[size];
            
            for (int i = 0; i < size; i++) {
                CuePoint point = (CuePoint) cuePoints.get(i);
                timesUs[i] = point.timeUs;
                offsets[i] = point.clusterPosition;
            }
            
            int lastIndex = size - 1;
            for (int i = 0; i < lastIndex; i++) {
                int nextIndex = i + 1;
                sizes[i] = (int) (offsets[nextIndex] - offsets[i]);
                durationsUs[i] = timesUs[nextIndex] - timesUs[i];
            }
            
            int keepSize = lastIndex;
            // Trimming stops at index 0, so the first cue is always kept. Example: cues at 0, 1
            // and 2 s at offsets 100, 500 and 900, with duration 1.5 s, firstClusterPosition 100
            // and clustersSize 1000, stop at index 1, which gives sizes 400 and 600 and durations
            // 1 s and 0.5 s.
            while (keepSize > 0 && timesUs[keepSize] >= durationUs) {
                keepSize--;
            }
            
            sizes[keepSize] = (int) ((firstClusterPosition + clustersSize) - offsets[keepSize]);
            durationsUs[keepSize] = durationUs - timesUs[keepSize];
            
            if (keepSize < lastIndex) {
                d_2.n("MatroskaExtractor", "Discarding trailing cue points with timestamps greater than total duration.");
                int newLen = keepSize + 1;
                sizes = Arrays.copyOf(sizes, newLen);
                offsets = Arrays.copyOf(offsets, newLen);
                durationsUs = Arrays.copyOf(durationsUs, newLen);
                timesUs = Arrays.copyOf(timesUs, newLen);
            }
            
            table = new i7.i_2(sizes, offsets, durationsUs, timesUs);
        }
        this.cues = table;
    }

    @Override
    public final boolean a() {
        // Reads the SparseArray again instead of cues, so the answer reflects the list at the time
        // of the call.
        int trackId = this.trackId;
        List cuePoints = (List) this.cuePointsByTrack.get(trackId);
        return cuePoints != null && !cuePoints.isEmpty();
    }

    @Override
    public final long d() {
        return this.durationUs;
    }

    @Override
    public final b0_2 c(long timeUs) {
        i7.i_2 cues = this.cues;
        // Without a table, both positions of the result come from d0_2.c.
        return (b0_2) (cues != null ? cues.c(timeUs) : new b0_2(d0_2.c, d0_2.c));
    }
}
