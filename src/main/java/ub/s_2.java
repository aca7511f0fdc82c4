/*
 * Declares five abstract methods (a, b, c, d and name), three of which return strings.
 */
package ub;

import app.ui.util.a1_2;

public interface s_2 {
    a1_2 a();

    String b();

    String c();

    void d(yb.f_2 writer, h_2 request, boolean includeDefaultValues);

    String name();
}
