/*
 * Declares no members; h_2.getKey returns its static c typed as this interface.
 */
package ub;

public interface n {}
