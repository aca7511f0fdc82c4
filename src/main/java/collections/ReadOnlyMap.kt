/*
 * Marker interface over the read-only Map contract, adding no members.
 */
package collections

public interface ReadOnlyMap<K, V> : Map<K, V>
