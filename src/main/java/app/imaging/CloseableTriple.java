/*
 * Groups a page analyzer, labels and a source comparator as one AutoCloseable; close shuts the
 * labels then the comparator, not the analyzer, and a throw from the labels skips the comparator.
 */
package app.imaging;

public final class CloseableTriple implements AutoCloseable {
    public final PageAnalyzer first;
    public final Labels second;
    public final SourceComparator third;

    public CloseableTriple(PageAnalyzer pageAnalyzer, Labels labels, SourceComparator sourceComparator) {
        this.first = pageAnalyzer;
        this.second = labels;
        this.third = sourceComparator;
    }

    @Override
    public final void close() {
        this.second.close();
        this.third.close();
    }
}
