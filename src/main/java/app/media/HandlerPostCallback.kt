/*
 * Turns a completion callback into a TransformerStopRunnable posted to handler, ignoring the
 * Throwable it receives.
 */
package app.media

import android.os.Handler
import kotlin.jvm.internal.Ref

class HandlerPostCallback(
    val handler: Handler,
    val resultHolder: Ref.ObjectRef<w8.v1_2>,
) : (Throwable?) -> Unit {
    override fun invoke(
        p1: Throwable?,
    ) {
        val transformerStopRunnable = TransformerStopRunnable(resultHolder)
        handler.post(transformerStopRunnable)
    }
}
