/*
 * Comparator with many sort orders, picked by id, whose state object supplies either the data to
 * sort by or an earlier comparator. Most ids first defer to that comparator and only break ties
 * with one more key. Chaining instances this way builds multi-key orders. Arguments passed as (b,
 * a) give descending order. ComparisonsKt.compareValues places null before any non-null value.
 */
package app.di.modules;

import android.view.ViewGroup;

import app.anilist.ApiSearchResult;
import app.anilist.JsonFileStore;
import app.audio.codec.DownloadCancelled;
import app.coroutines.AnimeEntry;
import app.enrichment.SortComparator;
import app.feed.FeedComparator;
import app.grouping.GroupComparator;
import app.grouping.GroupEntry;
import app.helpers.CollectionHelpers;
import app.library2.CatalogSearch;
import app.manga.prefetch.MangaSource;
import app.manga.tail.RecommendationFlags;
import app.media.MultiComparator;
import app.media2.SubtitleCandidate;
import app.playback.ResultItem;
import app.player.PluralRules;
import app.ranking.RankedItem;
import app.recommend.ContentType;
import app.recommend.Quota;
import app.restriction.SourceBook;

import com.example.myapplication.manga.data.CachedChapters;
import com.example.myapplication.manga.data.MangaBinding;
import com.example.myapplication.manga.domain.MangaChapter;
import com.example.myapplication.media.source.vftmodule.VftTorrentItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import e3.m0_2;

import manga.update.MangaUpdateChecker;

import m3.u_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.IndexedValue;
import kotlin.comparisons.ComparisonsKt;

public final class MultiKeyComparator implements Comparator<Object> {
    /**
     * Its type depends on id: a comparator to chain, a list, map or set, or a helper object. A
     * mismatched type throws ClassCastException on the first compare.
     */
    public final Object state;
    public final int id;

    /**
     * Pairs any id with any state; the single-argument constructor below always uses id 18.
     */
    public MultiKeyComparator(Object object, int n) {
        this.id = n;
        this.state = object;
    }

    @Override 
    public final int compare(Object a, Object b) {
        int cmpResult;
        int n = this.id;
        Object obj = this.state;
        switch (n) {
            case 0: {
                cmpResult = ((app.core.SortComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the freeleech of each Pair's first item decides, descending, so
                    // freeleech 1 sorts before 0.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((VftTorrentItem)((Pair)b).getFirst()).freeleech), Integer.valueOf(((VftTorrentItem)((Pair)a).getFirst()).freeleech));
                }
                break;
            }
            case 1: {
                RecommendationFlags flags = (RecommendationFlags)obj;
                // Sources whose base URL has the higher health score come first.
                cmpResult = ComparisonsKt.compareValues(RecommendationFlags.healthScore(flags, ((MangaSource)b).getBaseUrl()), RecommendationFlags.healthScore(flags, ((MangaSource)a).getBaseUrl()));
                break;
            }
            case 2: {
                cmpResult = ((app.core.SortComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the chapter with the larger updatedAt, the newest, comes first.
                    cmpResult = ComparisonsKt.compareValues(Long.valueOf(((MangaChapter)b).updatedAt), Long.valueOf(((MangaChapter)a).updatedAt));
                    break;
                }
                break;
            }
            case 3: {
                // Strings sort by their position in the list. A string missing from the list gets
                // -1 and sorts before every listed one; for example, with list [x, y], z comes
                // before x.
                cmpResult = ComparisonsKt.compareValues(((ArrayList)obj).indexOf((String)a), ((ArrayList)obj).indexOf((String)b));
                break;
            }
            case 4: {
                cmpResult = ((app.core.SortComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // false sorts before true, so candidates that are not hearing-impaired come
                    // first on a tie.
                    cmpResult = ComparisonsKt.compareValues(Boolean.valueOf(((SubtitleCandidate)a).hearingImpaired), Boolean.valueOf(((SubtitleCandidate)b).hearingImpaired));
                    break;
                }
                break;
            }
            case 5: {
                // Defers to another instance of this class, then puts the higher downloadCount
                // first.
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((SubtitleCandidate)b).downloadCount), Integer.valueOf(((SubtitleCandidate)a).downloadCount));
                    break;
                }
                break;
            }
            case 6: {
                cmpResult = ((PluralRules)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the higher IndexedValue index comes first, which reverses the
                    // original order.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((IndexedValue)b).getIndex()), Integer.valueOf(((IndexedValue)a).getIndex()));
                    break;
                }
                break;
            }
            case 7: {
                MangaBinding mangaBinding = (MangaBinding)a;
                MangaUpdateChecker checker = (MangaUpdateChecker)obj;
                // A binding with no cached chapters counts as 0, so it sorts before any binding
                // with a resolvedAt time. The result is ascending: the oldest resolved comes
                // first.
                CachedChapters cachedChapters = checker.chapterCache.get(mangaBinding.sourceId, mangaBinding.mangaKey);
                Long l2 = cachedChapters != null ? cachedChapters.resolvedAt : 0L;
                MangaBinding mangaBinding2 = (MangaBinding)b;
                CachedChapters cachedChapters2 = checker.chapterCache.get(mangaBinding2.sourceId, mangaBinding2.mangaKey);
                cmpResult = ComparisonsKt.compareValues(l2, cachedChapters2 != null ? cachedChapters2.resolvedAt : 0L);
                break;
            }
            case 8: {
                // Items present as keys in the map sort before absent ones, because b's flag is
                // compared first.
                cmpResult = ComparisonsKt.compareValues(((Map)obj).containsKey((DownloadCancelled)b), ((Map)obj).containsKey((DownloadCancelled)a));
                break;
            }
            case 9: {
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the larger timestamp, the newest, comes first.
                    cmpResult = ComparisonsKt.compareValues(Long.valueOf(((DownloadCancelled)b).getTimestamp()), Long.valueOf(((DownloadCancelled)a).getTimestamp()));
                    break;
                }
                break;
            }
            case 10: {
                cmpResult = ((SortComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the higher index comes first.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((IndexedValue)b).getIndex()), Integer.valueOf(((IndexedValue)a).getIndex()));
                    break;
                }
                break;
            }
            case 11: {
                // Pairs sort by the list position of their second value; a value missing from the
                // list gets -1 and sorts first.
                cmpResult = ComparisonsKt.compareValues(((List)obj).indexOf((JsonFileStore)((Pair)a).getSecond()), ((List)obj).indexOf((JsonFileStore)((Pair)b).getSecond()));
                break;
            }
            case 12: {
                // A null rating is treated as Integer.MIN_VALUE. In this descending order it goes
                // last, so ratings 7, null sort as 7 then null.
                Integer n2 = Integer.MIN_VALUE;
                cmpResult = ((SortComparator)obj).compare(a, b);
                if (cmpResult != 0) break;
                Integer ratingB = ((ApiSearchResult)b).rating;
                Integer valueB = ratingB == null ? n2 : ratingB;
                Integer ratingA = ((ApiSearchResult)a).rating;
                cmpResult = ComparisonsKt.compareValues(valueB, ratingA != null ? ratingA : n2);
                break;
            }
            case 13: {
                AnimeEntry animeEntry = (AnimeEntry)obj;
                // Keys come from invoking AnimeEntry on each item and sort ascending, with null
                // keys first.
                cmpResult = ComparisonsKt.compareValues((Comparable)animeEntry.invoke(a), (Comparable)animeEntry.invoke(b));
                break;
            }
            case 14: {
                // A null duration counts as 0 and longer durations come first, so null sorts with
                // the zero-length items after any positive one.
                Long l = 0L;
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult != 0) break;
                Long durationB = ((SourceBook)b).durationSec;
                Long valueB = durationB == null ? l : durationB;
                Long durationA = ((SourceBook)a).durationSec;
                cmpResult = ComparisonsKt.compareValues(valueB, durationA != null ? durationA : l);
                break;
            }
            case 15: {
                cmpResult = ((MultiComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the Triple's third value decides, descending.
                    cmpResult = ComparisonsKt.compareValues((Comparable)((Triple)b).getThird(), (Comparable)((Triple)a).getThird());
                    break;
                }
                break;
            }
            case 16: {
                CatalogSearch catalogSearch = (CatalogSearch)obj;
                // Items sort by the position stored for their ref id. An id with no entry yields
                // null, which sorts before all positions.
                Integer positionA = catalogSearch.positions.get(((SourceBook)a).ref.id);
                cmpResult = ComparisonsKt.compareValues(positionA, catalogSearch.positions.get(((SourceBook)b).ref.id));
                break;
            }
            case 17: {
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, items with a non-null coverUrl come first.
                    cmpResult = ComparisonsKt.compareValues(Boolean.valueOf(((SourceBook)b).coverUrl != null), Boolean.valueOf(((SourceBook)a).coverUrl != null));
                    break;
                }
                break;
            }
            case 18: {
                cmpResult = ((Comparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, m0_2.l0 compares the c nodes of the two u_2 items.
                    m0_2 nodeA = ((u_2)a).c;
                    m0_2 nodeB = ((u_2)b).c;
                    cmpResult = m0_2.l0.compare(nodeA, nodeB);
                }
                break;
            }
            case 19: {
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, u_2 items sort by ascending f.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((u_2)a).f), Integer.valueOf(((u_2)b).f));
                }
                break;
            }
            case 20: {
                Quota quota = (Quota)obj;
                // Content types with the higher quota rank come first.
                cmpResult = ComparisonsKt.compareValues(quota.rankOf((ContentType)b), quota.rankOf((ContentType)a));
                break;
            }
            case 21: {
                // Items whose tags intersect the set come first.
                Set set = (Set)obj;
                Collection collection = (Collection)set;
                boolean matchesB = false;
                // With an empty set the tag scan is skipped, so both flags stay false and every
                // pair compares equal.
                if (!collection.isEmpty()) {
                    Iterable tagsB = (Iterable)CollectionHelpers.toList(((SourceBook)b).tags);
                    for (Object tag : tagsB) {
                        if (set.contains((String)tag)) {
                            matchesB = true;
                            break;
                        }
                    }
                }
                boolean matchesA = false;
                if (!collection.isEmpty()) {
                    Iterable tagsA = (Iterable)CollectionHelpers.toList(((SourceBook)a).tags);
                    for (Object tag : tagsA) {
                        if (set.contains((String)tag)) {
                            matchesA = true;
                            break;
                        }
                    }
                }
                // b's flag is compared first, so a matching item sorts before a non-matching one;
                // for example, a matching and b not gives compareValues(false, true), which is -1.
                cmpResult = ComparisonsKt.compareValues(matchesB, matchesA);
                break;
            }
            case 22: {
                // Same duration tie-break as id 14, but layered on a SortComparator: null counts
                // as 0 and longest comes first.
                Long l = 0L;
                cmpResult = ((SortComparator)obj).compare(a, b);
                if (cmpResult != 0) break;
                Long durationB = ((SourceBook)b).durationSec;
                Long valueB = durationB == null ? l : durationB;
                Long durationA = ((SourceBook)a).durationSec;
                cmpResult = ComparisonsKt.compareValues(valueB, durationA != null ? durationA : l);
                break;
            }
            case 23: {
                cmpResult = ((PluralRules)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the lower rank comes first.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((RankedItem)a).rank), Integer.valueOf(((RankedItem)b).rank));
                }
                break;
            }
            case 24: {
                cmpResult = ((MultiKeyComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the lower position comes first.
                    cmpResult = ComparisonsKt.compareValues(Integer.valueOf(((RankedItem)a).position), Integer.valueOf(((RankedItem)b).position));
                }
                break;
            }
            case 25: {
                cmpResult = ((GroupComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, group entries sort by ascending key.
                    cmpResult = ComparisonsKt.compareValues(((GroupEntry)a).key, ((GroupEntry)b).key);
                }
                break;
            }
            case 26: {
                cmpResult = ((GroupComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, map entries sort by ascending key.
                    cmpResult = ComparisonsKt.compareValues((Comparable)((Map.Entry)a).getKey(), (Comparable)((Map.Entry)b).getKey());
                }
                break;
            }
            case 27: {
                cmpResult = ((FeedComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    // On a tie, the larger timestamp, the newest, comes first.
                    cmpResult = ComparisonsKt.compareValues(Long.valueOf(((ResultItem)b).timestamp), Long.valueOf(((ResultItem)a).timestamp));
                }
                break;
            }
            case 28: {
                MaterialButton button = (MaterialButton)a;
                MaterialButton button1 = (MaterialButton)b;
                ViewGroup group = (MaterialButtonToggleGroup)obj;
                // Buttons with F false sort first, then unpressed before pressed, then by their
                // child index in the toggle group. For example, two unpressed buttons with F false
                // keep their child order.
                cmpResult = Boolean.valueOf(button.F).compareTo(Boolean.valueOf(button1.F));
                if (cmpResult == 0) {
                    cmpResult = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button1.isPressed()));
                    if (cmpResult == 0) {
                        cmpResult = Integer.valueOf(group.indexOfChild(button)).compareTo(Integer.valueOf(group.indexOfChild(button1)));
                    }
                }
                break;
            }
            default: {
                // Covers ids above 28 and negative ids: GroupComparator first, then each Pair's
                // second value ascending.
                cmpResult = ((GroupComparator)obj).compare(a, b);
                if (cmpResult == 0) {
                    cmpResult = ComparisonsKt.compareValues((Comparable)((Pair)a).getSecond(), (Comparable)((Pair)b).getSecond());
                }
                break;
            }
        }
        return cmpResult;
    }

    /**
     * Wraps any comparator as id 18, so the items compared must be u_2 instances.
     */
    public MultiKeyComparator(Comparator comparator) {
        this.id = 18;
        this.state = comparator;
    }
}
