/*
 * Iterator over an EntryLinkedMap that reads the map's head on its first next(). As a removal
 * listener, if the entry it is on is removed, it backs up to the previous entry, or to the start
 * state if there is none. The following next() then lands on the removed entry's successor.
 */
package app.collections;

import java.util.Iterator;

public final class ForwardIterator extends RemovalListener implements Iterator {
    public LinkedEntry current;
    public boolean atStart;
    public final EntryLinkedMap map;

    public ForwardIterator(EntryLinkedMap map) {
        this.map = map;
        this.atStart = true;
    }

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        if (entry == this.current) {
            this.current = this.current.previous;
            this.atStart = this.current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            return this.map.head != null;
        } else {
            return this.current != null && this.current.next != null;
        }
    }

    @Override
    public final Object next() {
        if (this.atStart) {
            this.atStart = false;
            this.current = this.map.head;
        } else {
            // Once the chain is exhausted this yields null rather than throwing.
            this.current = this.current != null ? this.current.next : null;
        }

        return this.current;
    }
}
