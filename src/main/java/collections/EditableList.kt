/*
 * Marker interface over MutableList, declaring no extra members.
 */
package collections

public interface EditableList<E> : MutableList<E>
