/*
 * Subclass of r1.g_2 that adds only a shared static instance, a.
 */
package ub;

public final class t_2 extends r1.g_2 {
    public static final t_2 a = new t_2();
}
