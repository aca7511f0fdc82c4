/*
 * Sorts many unrelated record types through one comparator whose integer kind selects a branch in
 * compare. Each branch casts both arguments to its own expected type, so a kind must only be used
 * on lists of that type, or a ClassCastException is thrown mid-sort. Descending branches swap the
 * arguments instead of negating the result. Several kinds share an identical comparison, and any
 * kind below 0 or above 28 falls to the score branch.
 */
package app.stats2

import app.cast.ItemRecord
import app.cast.NamedItem
import app.player2.NarrationOption
import app.skip.SkipSegment
import app.tmdb.match.CountedRecord
import app.episodes2.SortableScore
import com.example.myapplication.audiobooks.text.AlignedBlock
import com.example.myapplication.audiobooks.text.AlignedCue
import com.example.myapplication.audiobooks.text.DeviceCue
import com.example.myapplication.audiobooks.text.TextAnchor
import com.example.myapplication.domain.seasons.SeasonInfo
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Shared comparator; [kind] picks which fields are compared and in which direction. */
internal class SortComparator(val kind: Int) : Comparator<Any> {
    /**
     * compareValues orders null before any non-null value, so ascending branches put nulls first
     * and swapped, descending branches put them last.
     */
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        0 -> /* titles desc */ compareValues((o2 as GenreQuality).titles, (o1 as GenreQuality).titles)
        // Values must be mutually comparable, e.g. all Ints; mixed types in one map throw when
        // compared.
        1 -> /* value desc */ compareValues((o2 as Map.Entry<*, *>).value as Comparable<*>?, (o1 as Map.Entry<*, *>).value as Comparable<*>?)
        2 -> /* seasonNumber ascending */ compareValues((o1 as SeasonInfo).seasonNumber, (o2 as SeasonInfo).seasonNumber)
        3 -> /* first asc */ compareValues((o1 as Pair<*, *>).first as Long?, (o2 as Pair<*, *>).first as Long?)
        // lastModified() reads the file system on each comparison and returns 0 for a missing
        // file, so such files sort first.
        4 -> /* oldest first */ compareValues((o1 as File).lastModified(), (o2 as File).lastModified())
        5 -> /* value desc */ compareValues((o2 as Map.Entry<*, *>).value as Long?, (o1 as Map.Entry<*, *>).value as Long?)
        // Boxed Float comparison ranks NaN above every other value, so with the swap, NaN entries
        // sort first.
        6 -> /* third desc */ compareValues((o2 as Triple<*, *, *>).third as Float?, (o1 as Triple<*, *, *>).third as Float?)
        7 -> /* start */ compareValues((o1 as AlignedBlock).start, (o2 as AlignedBlock).start)
        8 -> /* start */ compareValues((o1 as TextAnchor).start, (o2 as TextAnchor).start)
        9 -> /* end */ compareValues((o1 as AlignedCue).endMs, (o2 as AlignedCue).endMs)
        10 -> /* start */ compareValues((o1 as AlignedCue).startMs, (o2 as AlignedCue).startMs)
        11 -> /* first asc */ compareValues((o1 as Pair<*, *>).first as Comparable<*>?, (o2 as Pair<*, *>).first as Comparable<*>?)
        12 -> /* first asc */ compareValues((o1 as Pair<*, *>).first as Int?, (o2 as Pair<*, *>).first as Int?)
        13 -> /* end */ compareValues((o1 as AlignedCue).endMs, (o2 as AlignedCue).endMs)
        14 -> /* start */ compareValues((o1 as TextAnchor).start, (o2 as TextAnchor).start)
        15 -> /* startMs */ compareValues((o1 as DeviceCue).startMs, (o2 as DeviceCue).startMs)
        // lowercase() uses the invariant locale, so names differing only by case tie and keep
        // their relative order in a stable sort.
        16 -> /* name, case-insensitive */ compareValues((o1 as NamedItem).name.lowercase(), (o2 as NamedItem).name.lowercase())
        17 -> /* item sort key desc */ compareValues((o2 as ItemRecord).item.sortKey, (o1 as ItemRecord).item.sortKey)
        18 -> /* second desc */ compareValues((o2 as Triple<*, *, *>).second as Comparable<*>?, (o1 as Triple<*, *, *>).second as Comparable<*>?)
        19 -> /* name, case-insensitive */ compareValues((o1 as ItemRecord).name.lowercase(), (o2 as ItemRecord).name.lowercase())
        // Booleans order false before true, so the swap puts the current option first; e.g. o1
        // current=true against o2 false gives -1.
        20 -> /* current first */ compareValues((o2 as NarrationOption).current, (o1 as NarrationOption).current)
        21 -> /* start */ compareValues((o1 as SkipSegment).startMs, (o2 as SkipSegment).startMs)
        22 -> /* seasonNumber ascending */ compareValues((o1 as SeasonInfo).seasonNumber, (o2 as SeasonInfo).seasonNumber)
        23 -> /* start */ compareValues((o1 as SkipSegment).startMs, (o2 as SkipSegment).startMs)
        24 -> /* start */ compareValues((o1 as SkipSegment).startMs, (o2 as SkipSegment).startMs)
        25 -> /* start */ compareValues((o1 as SkipSegment).startMs, (o2 as SkipSegment).startMs)
        26 -> /* count desc */ compareValues((o2 as CountedRecord).count, (o1 as CountedRecord).count)
        // A missing key or a primitive without an integer value becomes Int.MAX_VALUE, so it sorts
        // after every explicit order and ties with its peers; e.g. orders 3, absent and 1 sort as
        // 1, 3, absent. A nested object or array there throws.
        27 -> /* explicit order before unsorted ones */ compareValues(
            (o1 as JsonObject)["sort_order"]?.jsonPrimitive?.intOrNull ?: Int.MAX_VALUE,
            (o2 as JsonObject)["sort_order"]?.jsonPrimitive?.intOrNull ?: Int.MAX_VALUE
        )
        28 -> /* first desc */ compareValues((o2 as Pair<*, *>).first as Int?, (o1 as Pair<*, *>).first as Int?)
        else -> /* score desc, missing as 0 */ compareValues((o2 as SortableScore).score ?: 0, (o1 as SortableScore).score ?: 0)
    }
}
