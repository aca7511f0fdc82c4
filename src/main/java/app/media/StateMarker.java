/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package app.media;

public interface StateMarker {}
