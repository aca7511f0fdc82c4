/*
 * Marker interface over the read-only List contract, adding no members.
 */
package collections

public interface AnimeListState<E> : List<E>
