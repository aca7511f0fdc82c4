/*
 * Marker interface extending AddedKeySet, so also a read-only Set.
 */
package collections

public interface ItemDetails<E> : AddedKeySet<E>
