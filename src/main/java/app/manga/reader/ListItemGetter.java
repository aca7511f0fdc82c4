/*
 * Maps a list position to null after reading the element at that position from items. Every kind
 * runs the same steps: it unboxes the argument as a Number, calls items.get and returns null. The
 * kind therefore changes nothing about the result, and the only visible effect is the exception a
 * bad position raises.
 */
package app.manga.reader;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListItemGetter implements Function1 {
    /**
     * Only selects a switch branch; all branches behave alike.
     */
    public final int kind;
    /**
     * Read by position on every invoke; nothing here changes its contents.
     */
    public final List items;

    public ListItemGetter(int i, List list) {
        this.kind = i;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object o) {
        // Case 0 stands for all twenty branches, which differ only in the name of the local
        // variable.
        switch (this.kind) {
            case 0:
                // A null argument throws NullPointerException and a non-Number throws
                // ClassCastException here; a Long or Double is narrowed by intValue, so 3.9 reads
                // position 3.
                int index = ((Number) o).intValue();
                // The element is fetched and discarded; an index below 0, or at or past
                // items.size(), throws IndexOutOfBoundsException, so with three items only 0, 1
                // and 2 pass.
                this.items.get(index);
                // null is the result for every valid position.
                return null;
            case 1:
                int index2 = ((Number) o).intValue();
                this.items.get(index2);
                return null;
            case 2:
                int index3 = ((Number) o).intValue();
                this.items.get(index3);
                return null;
            case 3:
                int index4 = ((Number) o).intValue();
                this.items.get(index4);
                return null;
            case 4:
                int index5 = ((Number) o).intValue();
                this.items.get(index5);
                return null;
            case 5:
                int index6 = ((Number) o).intValue();
                this.items.get(index6);
                return null;
            case 6:
                int index7 = ((Number) o).intValue();
                this.items.get(index7);
                return null;
            case 7:
                int index8 = ((Number) o).intValue();
                this.items.get(index8);
                return null;
            case 8:
                int index9 = ((Number) o).intValue();
                this.items.get(index9);
                return null;
            case 9:
                int index10 = ((Number) o).intValue();
                this.items.get(index10);
                return null;
            case 10:
                int index11 = ((Number) o).intValue();
                this.items.get(index11);
                return null;
            case 11:
                int index12 = ((Number) o).intValue();
                this.items.get(index12);
                return null;
            case 12:
                int index13 = ((Number) o).intValue();
                this.items.get(index13);
                return null;
            case 13:
                int index14 = ((Number) o).intValue();
                this.items.get(index14);
                return null;
            case 14:
                int index15 = ((Number) o).intValue();
                this.items.get(index15);
                return null;
            case 15:
                int index16 = ((Number) o).intValue();
                this.items.get(index16);
                return null;
            case 16:
                int index17 = ((Number) o).intValue();
                this.items.get(index17);
                return null;
            case 17:
                int index18 = ((Number) o).intValue();
                this.items.get(index18);
                return null;
            case 18:
                int index19 = ((Number) o).intValue();
                this.items.get(index19);
                return null;
            // Kinds above 18 and negative kinds all come here with the same behaviour.
            default:
                int index20 = ((Number) o).intValue();
                this.items.get(index20);
                return null;
        }
    }
}
