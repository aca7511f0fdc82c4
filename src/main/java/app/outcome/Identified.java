/*
 * Event subtype for items that report a string id through getId.
 */
package app.outcome;

public interface Identified extends Event {
    String getId();
}
