/*
 * Marker interface with no members; it only serves as a type.
 */
package app.broadcast;

public interface BroadcastSubscriber {
}
