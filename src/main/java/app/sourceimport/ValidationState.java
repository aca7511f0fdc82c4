/*
 * Declares an empty interface; implementers inherit no methods or state from it.
 */
package app.sourceimport;

public interface ValidationState {
}
