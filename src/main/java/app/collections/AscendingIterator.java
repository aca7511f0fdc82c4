/*
 * Walks linked entries from the first node toward the last by following next. When a node is
 * removed, it backs the end up through previous. LinkedIterator does the traversal itself.
 */
package app.collections;

public final class AscendingIterator extends LinkedIterator {
    public AscendingIterator(LinkedEntry first, LinkedEntry last) {
        super(first, last);
    }

    @Override
    public final LinkedEntry getStepBack(LinkedEntry entry) {
        return entry.previous;
    }

    @Override
    public final LinkedEntry getStepAhead(LinkedEntry entry) {
        return entry.next;
    }
}
