/*
 * Extends l_2 without adding members, serving only as a narrower type.
 */
package ub;

public interface r_2 extends l_2 {}
