package ui.layout

import modifier.ModifierNode
import node.NodeElement

/**
 * A modifier element that creates an [ActivityCompanion] for [callback].
 *
 * @property callback set on the node on update and called with the node's value while the
 * node is attached
 */
internal class CallbackNodeElement(private val callback: MediaType2) : NodeElement() {
    override fun create(): ModifierNode = ActivityCompanion(callback)

    override fun hashCode(): Int = callback.hashCode()

    /**
     * Equality is by callback identity. A fresh lambda instance makes the elements unequal, so
     * update runs even when the code is the same.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is CallbackNodeElement -> false
        callback !== other.callback -> false
        else -> true
    }

    override fun update(node: ModifierNode) {
        val newNode = node as ActivityCompanion
        newNode.callback = callback
        // A detached node only stores the new callback. It is called with the node's value only
        // while the node is attached.
        if (newNode.attached) {
            callback(newNode.value)
        }
    }
}
