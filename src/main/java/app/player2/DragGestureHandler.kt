/*
 * Implements a pointer input handler that builds four callbacks and passes them, with its own
 * receiver, to f. The callbacks share state: tracker goes to three of them and activePointerId to
 * two, so each sees the others' updates.
 */
package app.player2

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.remote.mapping.f
import kotlin.jvm.internal.Ref

internal class DragGestureHandler(
    val onPress: Function1<*, *>,
    val onDrag: Function1<*, *>,
) : PointerInputEventHandler {
    override suspend fun y2.c0_2.invoke() {
        val tracker = l3.i_2(18)
        // A LongRef lets several callbacks share one mutable long, starting at 0.
        var activePointerId = Ref.LongRef().apply { element = 0L }
        val pointerDownFilter = r0.g1(10, tracker, activePointerId)
        val pressAtCurrentPointer = l0.l_2(26, onPress, tracker)
        val consumeMove = dh.k_2(19, onPress)
        val dragDeltaUpdate = bh.g_2(activePointerId, tracker, onDrag, 22)
        f(
            this,
            pointerDownFilter,
            pressAtCurrentPointer,
            consumeMove,
            dragDeltaUpdate
        )
    }
}
