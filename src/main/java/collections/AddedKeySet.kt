/*
 * Marker interface over the read-only Set contract, adding no members.
 */
package collections

public interface AddedKeySet<E> : Set<E>
