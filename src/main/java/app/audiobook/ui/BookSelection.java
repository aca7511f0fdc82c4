/*
 * Marker interface with no members; BookScreenContent reads a value of this type from state and
 * passes it to BookDetails.
 */
package app.audiobook.ui;

public interface BookSelection {}
