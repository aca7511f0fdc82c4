/*
 * getKey returns the static c for every instance, so all instances share one key. The static d is
 * an instance built over an empty LinkedHashMap and a null list.
 */
package ub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class h_2 implements m {
    public static final b_2 c = new b_2(5);
    public static final h_2 d;
    public final List a;
    public final Map b;

    static {
        LinkedHashMap map = new LinkedHashMap<>();
        d = new h_2(map, null, null, null);
        new LinkedHashMap<>();
    }

    public h_2(LinkedHashMap b1, Set set, Set set1, List a) {
        this.a = a;
        b = b1;
    }

    @Override
    public final n getKey() {
        return c;
    }
}
