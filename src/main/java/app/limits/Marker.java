/*
 * An empty interface that declares no methods of its own.
 */
package app.limits;

public interface Marker {
}
