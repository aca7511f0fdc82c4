/*
 * Links a text input adapter, a legacy field state and a selection manager to a node built by
 * AnimeRepository2. create builds a fresh node from the three values. update rewires an existing
 * node: when the node is attached, it stops input and detaches from the old adapter, then
 * registers as the new adapter's only textInputModifierNode. equals and hashCode cover all three
 * values, so elements holding equal values compare as equal.
 */
package app.coroutines

import app.animation.ResponseHolder
import app.background.tasks.PlayerState
import app.helpers.IllegalStateHelper
import app.node.NodeElement
import app.ui.modifier.ElementNode

@Suppress("DEPRECATION")
internal class LegacyTextInputModifier(
    val serviceAdapter: InteractionsContainer,
    val legacyTextFieldState: PlayerState,
    val textFieldSelectionManager: ResponseHolder,
) : NodeElement() {
    override fun create(): ElementNode =
        AnimeRepository2(serviceAdapter, legacyTextFieldState, textFieldSelectionManager)

    /**
     * The old adapter must be stopped and detached before the field is replaced, because after the
     * assignment the node no longer refers to it.
     */
    override fun update(node: ElementNode) {
        node as AnimeRepository2
        // Detach from the previous adapter before switching to the new one.
        if (node.isAttached) {
            (node.serviceAdapter as AndroidInputAdapter).stopInput()
            node.serviceAdapter.detach(node)
        }
        val adapter = serviceAdapter
        node.serviceAdapter = adapter
        if (node.isAttached) {
            // An adapter holds at most one attached node; if another is already registered this
            // fails instead of replacing it.
            if (adapter.textInputModifierNode != null) {
                IllegalStateHelper.fail("Expected textInputModifierNode to be null")
            }
            adapter.textInputModifierNode = node
        }

        // The state fields are copied whether or not the node is attached, so a detached node
        // still carries the latest values.
        node.legacyTextFieldState = legacyTextFieldState
        node.textFieldSelectionManager = textFieldSelectionManager
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LegacyTextInputModifier) return false

        if (serviceAdapter != other.serviceAdapter) return false
        if (legacyTextFieldState != other.legacyTextFieldState) return false
        if (textFieldSelectionManager != other.textFieldSelectionManager) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, using the usual multiplier of 31, so
     * equal elements always hash alike.
     */
    override fun hashCode(): Int {
        var result = serviceAdapter.hashCode()
        result = 31 * result + legacyTextFieldState.hashCode()
        result = 31 * result + textFieldSelectionManager.hashCode()
        return result
    }

    override fun toString(): String =
        "LegacyAdaptingPlatformTextInputModifier(" +
            "serviceAdapter=$serviceAdapter, " +
            "legacyTextFieldState=$legacyTextFieldState, " +
            "textFieldSelectionManager=$textFieldSelectionManager)"
}
