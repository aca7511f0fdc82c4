package ui.layout

import android.content.Context
import android.view.View
import callbacks.DiscoveryFound
import kotlin.jvm.internal.Lambda
import node.Owner
import state.StateValue

/**
 * Creates a [DetailPanelContent] from the given arguments, using [view] as its [Owner],
 * and returns its layout node.
 *
 * @see DetailPanelContent.getLayoutNode
 */
class LayoutNodeFactory(
    @JvmField val context: Context,
    @JvmField val onCreate: (View) -> Unit,
    @JvmField val state: DiscoveryFound,
    @JvmField val parent: StateValue,
    @JvmField val sourceId: Int,
    @JvmField val view: View
) : Lambda<Any?>(0), () -> Any? {
    /**
     * Builds a new DetailPanelContent on every call. The view must also implement Owner, or the
     * cast throws ClassCastException.
     */
    override fun invoke(): Any? =
        DetailPanelContent(
            context,
            onCreate,
            state,
            parent,
            sourceId,
            view as Owner
        ).layoutNode
}
