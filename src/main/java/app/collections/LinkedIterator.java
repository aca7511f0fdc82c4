/*
 * Base for iterators that walk a chain from current up to end, with subclasses choosing the
 * direction. next returns current and advances until it has returned end, after which hasNext is
 * false. As a removal listener, it backs end up and moves current ahead when either is removed, so
 * iteration neither returns a dropped node nor stops early.
 */
package app.collections;

import java.util.Iterator;

public abstract class LinkedIterator extends RemovalListener implements Iterator {
    public LinkedEntry end;
    public LinkedEntry current;

    public LinkedIterator(LinkedEntry current, LinkedEntry end) {
        this.end = end;
        this.current = current;
    }

    public abstract LinkedEntry getStepBack(LinkedEntry entry);
    public abstract LinkedEntry getStepAhead(LinkedEntry entry);

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        // If the node being removed is both current and end, iteration simply ends.
        if (this.end == entry && entry == this.current) {
            this.current = null;
            this.end = null;
        }

        if (this.end == entry) {
            this.end = this.getStepBack(this.end);
        }

        if (this.current == entry) {
            this.current = this.current != this.end && this.end != null ? this.getStepAhead(this.current) : null;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.current != null;
    }

    @Override
    public final Object next() {
        LinkedEntry result = this.current;
        this.current = this.current != this.end && this.end != null ? this.getStepAhead(this.current) : null;
        return result;
    }
}
