/*
 * Marker interface narrowing Event to outcome states; declares no methods.
 */
package app.outcome;

public interface Outcome extends Event {}
