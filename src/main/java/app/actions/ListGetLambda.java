/*
 * A Function1 that takes a Number index, reads the list element at it and returns null for every
 * kind.
 */
package app.actions;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ListGetLambda implements Function1 {
    public final int kind;
    public final ArrayList list;

    public ListGetLambda(ArrayList arrayList, int i2) {
        this.kind = i2;
        this.list = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        // The element is read but not returned.
        switch (this.kind) {
            case 0:
                // A non-Number argument throws ClassCastException, and an index below 0 or not
                // below list.size() throws IndexOutOfBoundsException from ArrayList.get.
                int intValue = ((Number) obj).intValue();
                this.list.get(intValue);
                break;
            case 1:
                int intValue2 = ((Number) obj).intValue();
                this.list.get(intValue2);
                break;
            default:
                int intValue3 = ((Number) obj).intValue();
                this.list.get(intValue3);
                break;
        }
        return null;
    }
}
