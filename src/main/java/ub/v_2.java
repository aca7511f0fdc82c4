/*
 * Extends s_2 without adding members, serving only as a narrower type.
 */
package ub;

public interface v_2 extends s_2 {}
