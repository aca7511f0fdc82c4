/*
 * Mirror of the ascending walk. It advances through previous and backs up through next, so passing
 * tail as first and head as last runs from tail to head.
 */
package app.collections;

public final class DescendingIterator extends LinkedIterator {
    public DescendingIterator(LinkedEntry first, LinkedEntry last) {
        super(first, last);
    }

    @Override
    public final LinkedEntry getStepBack(LinkedEntry entry) {
        return entry.next;
    }

    @Override
    public final LinkedEntry getStepAhead(LinkedEntry entry) {
        return entry.previous;
    }
}
