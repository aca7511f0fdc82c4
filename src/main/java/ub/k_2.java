/*
 * Holds a message string, two lists and two maps, all final. a() returns the message, and toString
 * labels the fields message, locations, path, extensions and nonStandardFields.
 */
package ub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class k_2 {
    public final String a;
    public final List b;
    public final List c;
    public final Map d;
    public final Map e;

    public k_2(String a, List b, List c, Map d, LinkedHashMap e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public final String a() {
        return a;
    }

    @Override
    public final String toString() {
        return "Error(message = " + a + ", locations = " + b + ", path=" + c + ", extensions = " + d
                + ", nonStandardFields = " + e + ")";
    }
}
