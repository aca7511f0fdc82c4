/*
 * Orders Segment objects by the value IndexedRange.lookup returns for each segment's key. Kinds 0
 * and 1 sort in ascending order. Kind 2 and every higher value swap the arguments, which gives
 * descending order.
 */
package app.session;

import c2.IndexedRange;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class KeyComparator implements Comparator {
    public final int kind;
    public final IndexedRange keyMapper;

    public KeyComparator(IndexedRange keyMapper, int kind) {
        this.kind = kind;
        this.keyMapper = keyMapper;
    }

    @Override
    public final int compare(Object segmentObj, Object otherSegmentObj) {
        switch (this.kind) {
            case 0: {
                Segment segment = (Segment) segmentObj;
                Segment other = (Segment) otherSegmentObj;
                IndexedRange keyMapping = this.keyMapper;
                // compareValues puts a null lookup before any non-null one and otherwise uses
                // compareTo, so lookup results must be comparable with each other. Example:
                // lookups 3 and 5 give a negative result, so the first segment sorts first.
                return ComparisonsKt.compareValues(keyMapping.lookup(segment.getKey()), keyMapping.lookup(other.getKey()));
            }
            case 1: {
                Segment segment = (Segment) segmentObj;
                Segment other = (Segment) otherSegmentObj;
                IndexedRange keyMapping = this.keyMapper;
                return ComparisonsKt.compareValues(keyMapping.lookup(segment.getKey()), keyMapping.lookup(other.getKey()));
            }
            case 2: {
                // The arguments are swapped here. Lookups 3 and 5 for the first and second
                // argument now give a positive result, so the larger lookup sorts first.
                Segment segment = (Segment) otherSegmentObj;
                Segment other = (Segment) segmentObj;
                IndexedRange keyMapping = this.keyMapper;
                return ComparisonsKt.compareValues(keyMapping.lookup(segment.getKey()), keyMapping.lookup(other.getKey()));
            }
            default: {
                // Same descending order as kind 2; every kind above 2 falls through to this
                // branch.
                Segment segment = (Segment) otherSegmentObj;
                Segment other = (Segment) segmentObj;
                IndexedRange keyMapping = this.keyMapper;
                return ComparisonsKt.compareValues(keyMapping.lookup(segment.getKey()), keyMapping.lookup(other.getKey()));
            }
        }
    }
}
