/*
 * Sets one property of an interop holder view from a two-argument call. The receiver is resolved
 * to the view through InteropViews.holderViewOf, and the value is cast to the type that kind
 * expects. The companion holds one shared instance per kind, 0 to 6.
 */
package ui.layout

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import modifier.Modifier2
import node.CollectChaptersContinuation
import saved.state.SavedStateOwner
import unit.Density
import unit.LayoutDirection

/**
 * Lambda used as a [Function2] that routes to a specific view property setter based on
 * [kind]:
 *
 * - [UPDATE_BLOCK]
 * - [RELEASE_BLOCK]
 * - [MODIFIER]
 * - [DENSITY]
 * - [LIFECYCLE_OWNER]
 * - [SAVED_STATE_OWNER]
 * - [LAYOUT_DIRECTION]
 */
class ViewSetterLambda(
    arity: Int,
    @JvmField val kind: Int
) : Lambda<Unit>(arity), (Any?, Any?) -> Unit {

    /**
     * Each instance carries only arity and kind, so these shared objects serve every call.
     */
    companion object {
        @JvmField val UPDATE_BLOCK = ViewSetterLambda(2, 0)
        @JvmField val RELEASE_BLOCK = ViewSetterLambda(2, 1)
        @JvmField val MODIFIER = ViewSetterLambda(2, 2)
        @JvmField val DENSITY = ViewSetterLambda(2, 3)
        @JvmField val LIFECYCLE_OWNER = ViewSetterLambda(2, 4)
        @JvmField val SAVED_STATE_OWNER = ViewSetterLambda(2, 5)
        @JvmField val LAYOUT_DIRECTION = ViewSetterLambda(2, 6)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, value: Any?) {
        // The holder view is looked up again on every call; a receiver of another type throws
        // ClassCastException.
        with(receiver as CollectChaptersContinuation) {
            when (kind) {
                0 -> InteropViews.holderViewOf(this).setUpdateBlock(value as (View.() -> Unit))
                1 -> InteropViews.holderViewOf(this).setReleaseBlock(value as (View.() -> Unit))
                2 -> InteropViews.holderViewOf(this).setModifier(value as Modifier2)
                3 -> InteropViews.holderViewOf(this).setDensity(value as Density)
                4 -> InteropViews.holderViewOf(this).setLifecycleOwner(value as LifecycleOwner)
                5 -> InteropViews.holderViewOf(this).setSavedStateRegistryOwner(value as SavedStateOwner)
                else -> {
                    val direction = value as LayoutDirection
                    val view: View = InteropViews.holderViewOf(this)
                    // Only LayoutDirection ordinals 0 and 1 map to LTR and RTL; any other ordinal
                    // throws NoWhenBranchMatchedException.
                    view.setLayoutDirection(
                        when (direction.ordinal) {
                            0 -> View.LAYOUT_DIRECTION_LTR
                            1 -> View.LAYOUT_DIRECTION_RTL
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }
            }
        }
    }
}
