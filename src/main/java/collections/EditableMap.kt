/*
 * Marker interface over MutableMap, declaring no extra members.
 */
package collections

public interface EditableMap<K, V> : MutableMap<K, V>
