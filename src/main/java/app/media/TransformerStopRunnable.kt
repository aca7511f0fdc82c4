/*
 * Stops the transformer held in transformerHolder on the transformer's own looper thread. run does
 * nothing while the holder is still empty. With no session in s, it only calls b(). Otherwise it
 * calls the session's a() and then finish, which also runs when a() throws, with the exception
 * rethrown afterwards.
 */
package app.media

import android.os.Looper
import kotlin.jvm.internal.Ref

class TransformerStopRunnable(
    val transformerHolder: Ref.ObjectRef<w8.v1_2>,
) : Runnable {
    override fun run() {
        val transformer = transformerHolder.element ?: return
        val looper = transformer.m
        if (Looper.myLooper() != looper) {
            throw IllegalStateException("Transformer is accessed on the wrong thread.")
        }
        val hub = transformer.s
        if (hub == null) {
            transformer.b()
        } else {
            try {
                hub.a()
            } catch (e: Throwable) {
                finish(transformer, looper)
                throw e
            }
            finish(transformer, looper)
        }
    }

    /**
     * Reads a state from the session into uRef. When that state is 2 and transformer.a() is true,
     * uRef.h replaces the default error code of -1 passed to w's e. The method then clears s and
     * calls b().
     */
    private fun finish(transformer: w8.v1_2, looper: Looper) {
        val uRef = a0.k3_2(4)
        if (Looper.myLooper() != looper) {
            throw IllegalStateException("Transformer is accessed on the wrong thread.")
        }
        var errorCode = -1
        var contentLengthState = 0

        val hub = transformer.s
        if (hub != null) {
            contentLengthState = hub.b(uRef)
        }

        if (transformer.a()) {
            if (contentLengthState == 2) {
                errorCode = uRef.h
            }
            if (transformer.w == null) {
                transformer.c()
            }
            transformer.w!!.e(errorCode)
        }

        transformer.s = null
        transformer.b()
    }
}
