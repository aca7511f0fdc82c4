/*
 * Provides one Function1 whose behaviour is chosen by kind at construction, with first and second
 * holding the values that kind needs. Each branch casts its inputs, so a mismatched kind and
 * argument fail with a ClassCastException. The index kinds throw when p1 falls outside second.
 */
package app.actions

import android.view.InputDevice
import androidx.compose.runtime.MutableState
import app.net.JsonConfig
import app.sync.SupabaseConfig
import com.example.myapplication.sync.supabase.PresignUploadRequest
import kotlinx.coroutines.CancellableContinuation

/**
 * Small callbacks selected by [kind]: lazy list item keys and content types, the presign
 * upload request setup, continuation cleanup and key event handlers.
 */
class ItemBuilder(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val builder = p1 as ml.c_2
                builder.d(rl.i0_2.c)
                val json = JsonConfig.json
                // The request is encoded with the shared JsonConfig.json instance, and the
                // x-region entry takes SupabaseConfig.region.
                val body = json.encodeToString(PresignUploadRequest.serializer(), second as PresignUploadRequest)
                builder.d = ul.g_2(body, rl.c_2.a)
                builder.b(null)
                jb.g_2.L(builder, "x-region", (first as SupabaseConfig).region)
                return Unit
            }
            2, 3, 9, 15, 21, 22, 23 -> {
                val index = (p1 as Number).toInt()
                // These kinds pass both the index and the item: p1 = 2 calls first(2, second[2]).
                return (first as (Int, Any?) -> Any?).invoke(index, (second as List<*>)[index])
            }
            11 -> {
                val index = (p1 as Number).toInt()
                (first as (Any?) -> Any?).invoke((second as List<*>)[index])
                // The item callback runs only for its effect and its result is dropped. A fixed
                // string is returned instead, so every index of this list yields the same value.
                return "anime_card"
            }
            13 -> {
                val index = (p1 as Number).toInt()
                (first as (Any?) -> Any?).invoke((second as List<*>)[index])
                return "api_card"
            }
            14 -> {
                val visible = second as MutableState<Boolean>
                // Always returns false. This branch only ever switches visibility off, never back
                // on.
                if (!(first as k1.f5).b()) {
                    visible.value = false
                }
                return false
            }
            16 -> {
                val waiters = first as db.b_2
                val continuation = second as CancellableContinuation<*>
                // The removal holds the lock on waiters.c, so it cannot interleave with other code
                // that locks the same object.
                synchronized(waiters.c) {
                    (waiters.a as ArrayList<Any?>).remove(continuation)
                }
                return Unit
            }
            19 -> {
                val keyEvent = (p1 as w2.b_2).a
                // Only key code 4 is handled, and only while the state read from first equals
                // Selection. Every other event returns false.
                if ((first as r0.r0_2).a() != r0.f0_2.Selection || keyEvent.keyCode != 4) return false
                return if (w2.d_2.s(keyEvent) == 1) {
                    (second as c1.n1_2).g(null)
                    true
                } else {
                    false
                }
            }
            20 -> {
                val keyEvent = (p1 as w2.b_2).a
                val focusManager = first as j2.n
                val device = keyEvent.device
                // Ignores the event when there is no device or the device lacks the D-pad source.
                // It is also ignored when a virtual device reports a different source, when
                // w2.d_2.s does not return 2, or when the source is 257.
                if (device == null || !device.supportsSource(InputDevice.SOURCE_DPAD) ||
                    (device.isVirtual && keyEvent.source != 33554433) ||
                    w2.d_2.s(keyEvent) != 2 ||
                    keyEvent.source == 257
                ) {
                    return false
                }
                return when {
                    // Key codes 19 to 22 reach the focus manager with 5, 6, 3 and 4 respectively.
                    // Key code 23 calls b on the keyboard from second, if present, and returns
                    // true.
                    r0.p_2.h(19, keyEvent) -> (focusManager as j2.q_2).h(5, true)
                    r0.p_2.h(20, keyEvent) -> (focusManager as j2.q_2).h(6, true)
                    r0.p_2.h(21, keyEvent) -> (focusManager as j2.q_2).h(3, true)
                    r0.p_2.h(22, keyEvent) -> (focusManager as j2.q_2).h(4, true)
                    r0.p_2.h(23, keyEvent) -> {
                        val keyboard = (second as r0.r0_2).c
                        if (keyboard != null) {
                            (keyboard as f3.w1_2).b()
                        }
                        true
                    }
                    else -> false
                }
            }
            // All other kinds map a list index to the result of the item callback.
            else -> {
                val index = (p1 as Number).toInt()
                return (first as (Any?) -> Any?).invoke((second as List<*>)[index])
            }
        }
    }
}
