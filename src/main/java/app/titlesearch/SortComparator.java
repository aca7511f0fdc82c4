/*
 * A single Comparator class in which kind, 0 to 10 or any other value, selects which element types
 * it compares and how ties are broken. Most kinds ask the delegate comparator first and compare a
 * secondary field only when the delegate returns 0. Kind 1 instead ranks SourceBook entries by the
 * delegate aggregator's score. Kinds 5, 6 and the default take another SortComparator as their
 * delegate, so instances can be chained into multi-key orderings.
 */
package app.titlesearch;

import com.example.myapplication.manga.domain.MangaChapter;
import com.example.myapplication.network.remanga.dto.TitleV2Dto;

import app.restriction.SourceAggregator;
import app.restriction.SourceBook;
import app.util.CommonUtilsKt;
import app.ops.MovieSeriesCandidate;
import app.ops.SourceQualityOption;
import app.manga.prefetch.ChapterComparator;
import ai.provider.ProviderLatency;

import ordering.PrimaryComparator;
import ranking.TripleComparator;
import selection.SelectorComparator;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.Triple;
import kotlin.collections.IndexedValue;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object delegate;

    public SortComparator(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                {
                    // Ties fall back to each Triple's m component in natural order.
                    int compare = ((TripleComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues((Comparable) ((Triple) left).m, (Comparable) ((Triple) right).m)
                            : compare;
                }
            case 1:
                {
                    // Sorts ascending by the aggregator's score for each book's entry key;
                    // compareValues treats a null score as smaller than any value.
                    SourceBook book = (SourceBook) left;
                    SourceAggregator aggregator = (SourceAggregator) this.delegate;
                    return ComparisonsKt.compareValues(aggregator.scoreOf(book.entry.key),
                            aggregator.scoreOf(((SourceBook) right).entry.key));
                }
            case 2:
                {
                    // Breaking ties on the original index keeps equal elements in their input
                    // order.
                    int compare = ((PrimaryComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(Integer.valueOf(((IndexedValue) left).index),
                            Integer.valueOf(((IndexedValue) right).index)) : compare;
                }
            case 3:
                {
                    // Ties sort by average rating, highest first, because right is compared
                    // against left. A missing rating counts as 0; for example, ratings null and
                    // 4.5 put the 4.5 title first.
                    Double zero = 0.0;
                    int compare = ((PrimaryComparator) this.delegate).compare(left, right);
                    if (compare == 0) {
                        Double rightRating = ((TitleV2Dto) right).avgRating;
                        Double rightValue = rightRating == null ? zero : rightRating;
                        Double leftRating = ((TitleV2Dto) left).avgRating;
                        compare = ComparisonsKt.compareValues(rightValue, leftRating != null ? leftRating : zero);
                    }
                    return compare;
                }
            case 4:
                {
                    // Ties put the entry with the longer list first. For example, a left size of 3
                    // and a right size of 5 compare 5 to 3, which is positive, so right comes
                    // first.
                    int compare = ((SelectorComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(Integer.valueOf(((List) ((Map.Entry) right).getValue()).size()),
                            Integer.valueOf(((List) ((Map.Entry) left).getValue()).size())) : compare;
                }
            case 5:
                {
                    // Ties break on the candidate's rank in natural order.
                    int compare = ((SortComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(((MovieSeriesCandidate) left).rank, ((MovieSeriesCandidate) right).rank)
                            : compare;
                }
            case 6:
                {
                    // Ties break on the candidate's details position in natural order.
                    int compare = ((SortComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(((MovieSeriesCandidate) left).details.position,
                            ((MovieSeriesCandidate) right).details.position) : compare;
                }
            case 7:
                {
                    // Ties sort by numberOf, highest first, with null counted as 0. A candidate
                    // without a number therefore sorts after those with positive numbers.
                    Integer zero = 0;
                    int compare = ((kotlin.comparisons.c_2) this.delegate).compare(left, right);
                    if (compare == 0) {
                        Integer rightNumber = CommonUtilsKt.numberOf((MovieSeriesCandidate) right);
                        Integer rightValue = rightNumber == null ? zero : rightNumber;
                        Integer leftNumber = CommonUtilsKt.numberOf((MovieSeriesCandidate) left);
                        compare = ComparisonsKt.compareValues(rightValue, leftNumber != null ? leftNumber : zero);
                    }
                    return compare;
                }
            case 8:
                {
                    // Ties break on the option's value in natural order.
                    int compare = ((SelectorComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(((SourceQualityOption) left).value, ((SourceQualityOption) right).value)
                            : compare;
                }
            case 9:
                {
                    // Ties put the lower latency first.
                    int compare = ((SelectorComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(Long.valueOf(((ProviderLatency) left).latency),
                            Long.valueOf(((ProviderLatency) right).latency)) : compare;
                }
            case 10:
                {
                    // Ties sort chapters by number, lowest first. A chapter without a number
                    // counts as Double.MAX_VALUE, so for example 12.5 sorts before null.
                    Double maxValue = Double.MAX_VALUE;
                    int compare = ((ChapterComparator) this.delegate).compare(left, right);
                    if (compare == 0) {
                        Double leftNumber = ((MangaChapter) left).number;
                        Double leftValue = leftNumber == null ? maxValue : leftNumber;
                        Double rightNumber = ((MangaChapter) right).number;
                        compare = ComparisonsKt.compareValues(leftValue, rightNumber != null ? rightNumber : maxValue);
                    }
                    return compare;
                }
            default:
                {
                    // Ties break on chapter id, lowest first.
                    int compare = ((SortComparator) this.delegate).compare(left, right);
                    return compare == 0
                            ? ComparisonsKt.compareValues(Long.valueOf(((MangaChapter) left).id),
                            Long.valueOf(((MangaChapter) right).id)) : compare;
                }
        }
    }
}
