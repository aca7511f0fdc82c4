/*
 * splitRanges yields the 60000-long chunks of [0, total) not yet covered by the loaded LongRange
 * list. mergeRanges sorts two-element Long lists of start and end and collapses overlaps. The two
 * helpers work on different shapes and do not call each other.
 */
package app.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.LongIterator;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongProgressionIterator;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

public final class RangeUtils {
    // Splits [0, total) into 60000-long chunks, starting from the chunk holding position,
    // and leaves out chunks fully covered by one of the loaded ranges.
    public static List splitRanges(long total, long position, ArrayList loaded) {
        // A non-positive total has no chunks, which also keeps the coerceIn upper bound total - 1
        // below from dropping under 0.
        if (total <= 0) return EmptyList.INSTANCE;
        LongProgression starts = RangesKt.step(RangesKt.until(0L, total), 60000L);
        ArrayList chunks = new ArrayList(CollectionsKt.collectionSizeOrDefault(starts, 10));
        LongIterator it = starts.iterator();
        while (((LongProgressionIterator) it).m) {
            long start = it.nextLong();
            // The last chunk is cut at total: with total 150000 the chunks are 0..59999,
            // 60000..119999 and 120000..149999.
            chunks.add(RangesKt.until(start, Math.min(total, 60000 + start)));
        }
        Iterator ci = chunks.iterator();
        int pivot = 0;
        int idx = 0;
        while (true) {
            if (!ci.hasNext()) {
                idx = -1;
                break;
            }
            LongRange chunk = (LongRange) ci.next();
            long chunkStart = chunk.e;
            long chunkEnd = chunk.h;
            // position is clamped into [0, total - 1], so a position past the end selects the last
            // chunk; with total 150000 and position 70000 the match is index 1.
            long coerced = RangesKt.coerceIn(position, 0L, total - 1);
            if (chunkStart <= coerced && coerced <= chunkEnd) {
                break;
            }
            idx++;
        }
        // If no chunk matched, idx is -1 and the pivot stays 0.
        if (idx >= 0) pivot = idx;
        List after = CollectionsKt.r(pivot, chunks);
        // take returns the first pivot chunks, those before the chunk holding the position.
        List before = CollectionsKt.take(chunks, pivot);
        Iterable all = CollectionsKt.L(before, after);
        ArrayList missing = new ArrayList();
        for (Object elem : all) {
            LongRange range2 = (LongRange) elem;
            boolean inRange = false;
            if (loaded.isEmpty()) {
                missing.add(elem);
                continue;
            }
            Iterator ri = loaded.iterator();
            while (true) {
                if (!ri.hasNext()) {
                    break;
                }
                LongRange r = (LongRange) ri.next();
                long rStart = r.e;
                long rEnd = r.h;
                // A chunk counts as loaded only when one single range contains it entirely; two
                // ranges that together cover it still leave it in the result.
                if (range2.e < rStart || range2.h > rEnd) {
                    continue;
                }
                inRange = true;
                break;
            }
            if (!inRange) {
                missing.add(elem);
            }
        }
        return missing;
    }

    public static ArrayList mergeRanges(ArrayList ranges) {
        List sorted = CollectionsKt.sortedWith(ranges, new MultiComparator(0));
        ArrayList merged = new ArrayList();
        Iterator si = sorted.iterator();
        while (si.hasNext()) {
            List entry = (List) si.next();
            List last = (List) CollectionsKt.lastOrNull(merged);
            // Once sorted by first element through kind 0, an entry starting at or before the last
            // merged end only extends that end: [0,3], [2,6], [5,8] become [0,8].
            if (last != null && ((Number) entry.get(0)).longValue() <= ((Number) last.get(1)).longValue()) {
                last.set(1, Math.max(((Number) last.get(1)).longValue(), ((Number) entry.get(1)).longValue()));
            } else {
                merged.add(CollectionsKt.I(new Long[]{(Long) entry.get(0), (Long) entry.get(1)}));
            }
        }
        return merged;
    }
}
