/*
 * f accepts a value and returns nothing; g returns an Object.
 */
package ub;

public interface a_2 {
    void f(yb.f_2 writer, h_2 response, Object value);

    Object g(yb.e_2 reader, h_2 response);
}
