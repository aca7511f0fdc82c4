/*
 * Marker interface over MutableSet, declaring no extra members.
 */
package collections

public interface EditableSet<E> : MutableSet<E>
