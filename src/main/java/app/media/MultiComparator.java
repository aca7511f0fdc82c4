/*
 * One Comparator whose ordering is picked by the kind number given at construction. compare casts
 * both arguments to the type that kind expects and compares one key taken from each. Most kinds
 * sort ascending by a time, number or title, and several swap the arguments to sort descending. A
 * kind outside 0 to 28 falls to the default branch, which orders Chapter objects by startMs.
 * Passing elements of a type the kind does not expect fails with ClassCastException.
 */
package app.media;

import android.view.View;

import com.example.myapplication.audiobooks.chapters.RecoveredChapter;
import com.example.myapplication.domain.seasons.SeasonInfo;
import com.example.myapplication.media.source.VetroVideo;
import com.example.myapplication.media.subtitles.whisper.SubtitleCue;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.anilist.ApiSearchResult;
import app.audio.codec.AudioProgress;
import app.library.BuildMapState;
import app.library2.EmbeddedChapter;
import app.library2.LocalBook;
import app.releases.CalendarRelease;
import app.restriction.Comparators;
import app.seasons.SeasonSpan;
import app.source.aknigi24.Aknigi24Parser;
import app.stats.StatsEntry;
import media.Chapter;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonObject;

public final class MultiComparator implements Comparator {
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    /**
     * The Kotlin compareValues used in most branches treats null as smaller than any value, so
     * null keys sort first in ascending kinds.
     */
    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            // Lists are compared by their first element, read as a Long; mergeRanges sorts its
            // entries with this kind.
            case 0: return ComparisonsKt.compareValues((Long) ((List) a).get(0), (Long) ((List) b).get(0));
            case 1: return ComparisonsKt.compareValues(((SubtitleCue) a).startMs, ((SubtitleCue) b).startMs);
            // Groups are ordered by the title of each list's first CalendarRelease, and an empty
            // list makes first throw NoSuchElementException.
            case 2: return ComparisonsKt.compareValues(((CalendarRelease) CollectionsKt.first((List) a)).title, ((CalendarRelease) CollectionsKt.first((List) b)).title);
            case 3: return ComparisonsKt.compareValues(((File) a).lastModified(), ((File) b).lastModified());
            // A title containing either the escaped literal or the word subtitles, ignoring case,
            // counts as true, and a null title counts as empty; false sorts before true, so videos
            // without those markers come first.
            case 4: {
                String aTitle = ((VetroVideo) a).title;
                boolean aSubs = StringsKt.contains(aTitle != null ? aTitle : "", "\u0441\u0443\u0431\u0442\u0438\u0442\u0440", true) || StringsKt.contains(aTitle != null ? aTitle : "", "subtitles", true);
                String bTitle = ((VetroVideo) b).title;
                boolean bSubs = StringsKt.contains(bTitle != null ? bTitle : "", "\u0441\u0443\u0431\u0442\u0438\u0442\u0440", true) || StringsKt.contains(bTitle != null ? bTitle : "", "subtitles", true);
                return ComparisonsKt.compareValues(aSubs, bSubs);
            }
            case 5: return ((i4.h_2) a).b - ((i4.h_2) b).b;
            // Arguments are swapped, so a higher percent comes first.
            case 6: return ComparisonsKt.compareValues(((AudioProgress) b).percent(), ((AudioProgress) a).percent());
            // Map entries are ordered by the total of their AudioProgress key.
            case 7: return ComparisonsKt.compareValues(((AudioProgress) ((Map.Entry) a).getKey()).total, ((AudioProgress) ((Map.Entry) b).getKey()).total);
            case 8: return ComparisonsKt.compareValues(((AudioProgress) a).total, ((AudioProgress) b).total);
            case 9: return ComparisonsKt.compareValues(((RecoveredChapter) a).startMs, ((RecoveredChapter) b).startMs);
            case 10: return ComparisonsKt.compareValues(((RecoveredChapter) a).startMs, ((RecoveredChapter) b).startMs);
            case 11: {
                // Descending by rating: b's rating is placed first, and a missing rating becomes
                // Integer.MIN_VALUE, so unrated results land after every rated one; kinds 12 and
                // 13 repeat this exactly.
                Integer bRating = ((ApiSearchResult) b).rating;
                Integer aRating = bRating != null ? bRating : Integer.MIN_VALUE;
                Integer aRatingVal = ((ApiSearchResult) a).rating;
                int aVal = aRatingVal != null ? aRatingVal : Integer.MIN_VALUE;
                return ComparisonsKt.compareValues(aRating, aVal);
            }
            case 12: {
                Integer bRating = ((ApiSearchResult) b).rating;
                Integer aRating = bRating != null ? bRating : Integer.MIN_VALUE;
                Integer aRatingVal = ((ApiSearchResult) a).rating;
                int aVal = aRatingVal != null ? aRatingVal : Integer.MIN_VALUE;
                return ComparisonsKt.compareValues(aRating, aVal);
            }
            case 13: {
                Integer bRating = ((ApiSearchResult) b).rating;
                Integer aRating = bRating != null ? bRating : Integer.MIN_VALUE;
                Integer aRatingVal = ((ApiSearchResult) a).rating;
                int aVal = aRatingVal != null ? aRatingVal : Integer.MIN_VALUE;
                return ComparisonsKt.compareValues(aRating, aVal);
            }
            // Kinds 14, 15 and 22 pass b before a, giving descending order.
            case 14: return ComparisonsKt.compareValues((Integer) ((Pair) b).h, (Integer) ((Pair) a).h);
            case 15: return ComparisonsKt.compareValues(((BuildMapState) ((Triple) b).h).sortKey, ((BuildMapState) ((Triple) a).h).sortKey);
            case 16: return Comparators.compare(((LocalBook) a).title, ((LocalBook) b).title);
            case 17: return ComparisonsKt.compareValues(((EmbeddedChapter) a).startMs, ((EmbeddedChapter) b).startMs);
            case 18: return ComparisonsKt.compareValues(((EmbeddedChapter) a).startMs, ((EmbeddedChapter) b).startMs);
            case 19: {
                // Orders JSON objects by their index field, where an index for which optDouble
                // returns null counts as 0.0; kind 20 does the same.
                Double aIndex = Aknigi24Parser.optDouble("index", (JsonObject) a);
                double aVal = aIndex != null ? aIndex : 0.0;
                Double bIndex = Aknigi24Parser.optDouble("index", (JsonObject) b);
                return ComparisonsKt.compareValues(aVal, bIndex != null ? bIndex : 0.0);
            }
            case 20: {
                Double aIndex = Aknigi24Parser.optDouble("index", (JsonObject) a);
                double aVal = aIndex != null ? aIndex : 0.0;
                Double bIndex = Aknigi24Parser.optDouble("index", (JsonObject) b);
                return ComparisonsKt.compareValues(aVal, bIndex != null ? bIndex : 0.0);
            }
            case 21: {
                // Higher elevation sorts first.
                WeakHashMap views = c5.s0_2.a;
                float aZ = c5.k0_2.g((View) a);
                float bZ = c5.k0_2.g((View) b);
                // Equal values, and NaN on either side, fall through both tests and return 0.
                if (aZ > bZ) return -1;
                if (!(aZ < bZ)) return 0;
                return 1;
            }
            case 22: return ComparisonsKt.compareValues(((StatsEntry) b).summary.count, ((StatsEntry) a).summary.count);
            // Kinds 23 to 28 all sort ascending by seasonNumber, on SeasonInfo or SeasonSpan.
            case 23: return ComparisonsKt.compareValues(((SeasonInfo) a).seasonNumber, ((SeasonInfo) b).seasonNumber);
            case 24: return ComparisonsKt.compareValues(((SeasonInfo) a).seasonNumber, ((SeasonInfo) b).seasonNumber);
            case 25: return ComparisonsKt.compareValues(((SeasonInfo) a).seasonNumber, ((SeasonInfo) b).seasonNumber);
            case 26: return ComparisonsKt.compareValues(((SeasonSpan) a).seasonNumber, ((SeasonSpan) b).seasonNumber);
            case 27: return ComparisonsKt.compareValues(((SeasonSpan) a).seasonNumber, ((SeasonSpan) b).seasonNumber);
            case 28: return ComparisonsKt.compareValues(((SeasonInfo) a).seasonNumber, ((SeasonInfo) b).seasonNumber);
            // Reached by kind 29 and by any other unlisted value, including negatives.
            default: return ComparisonsKt.compareValues(((Chapter) a).startMs, ((Chapter) b).startMs);
        }
    }
}
