/*
 * Runs one of four suspendable actions chosen by kind. Each branch casts owner and target to the
 * type it needs, so a wrong type for that kind throws ClassCastException, except in kind 0, where
 * runCatching absorbs it. In kind 0 any failure from the cast or setVolume is dropped silently.
 */
package app.player

import app.ui.d_2
import app.ui.n
import app.remote.mapping.ScrollAnimations
import com.example.myapplication.media.ui.StreamPlayerActivity
import app.remote.mapping.l3_2
import j1.g_2
import java.util.concurrent.CancellationException
import app.log.c0_2
import app.log.j_2
import app.log.s_2
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import o1.x0_2

internal class StreamPlaybackJob(
    private val kind: Int,
    private val owner: Any?,
    private val amount: Float,
    private val target: Any?,
) {
    suspend fun run() {
        when (kind) {
            0 -> runCatching {
                (target as StreamPlayerActivity).castController().dlnaSession?.setVolume(amount)
            }
            1 -> {
                val animatable = (owner as g_2).c as d_2
                // Suspends until the call resumes the continuation, so run does not return before
                // it finishes.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    d_2.c(animatable, amount, target as n, null, null, continuation, 12)
                }
            }
            2 -> {
                val listState = owner as c0_2
                // дождаться кадра, чтобы раскладка списка была актуальной
                x0_2.a(coroutineContext).n { }
                val layoutInfo = listState.h()
                val key = target as String
                val item = layoutInfo.k.firstOrNull { (it as s_2).k == key } as j_2? ?: return
                val viewportEnd = layoutInfo.m
                val visibleEnd = viewportEnd - layoutInfo.p
                // The extra margin is capped at a third of (m - l). For example, with m=1000,
                // p=100 and l=100, visibleEnd is 900 and maxExtra is 300, so an amount of 400
                // becomes 300.
                val maxExtra = (viewportEnd - layoutInfo.l) / 3.0f
                val extra = if (amount > maxExtra) maxExtra else amount
                val info = item as s_2
                // With o+p=800 and extra=300, overflow is 800+300-900=200, so the list scrolls by
                // 200. A zero or negative overflow means no scroll at all.
                val overflow = info.o + info.p + extra - visibleEnd
                if (overflow > 0.0f) {
                    try {
                        val spec = ScrollAnimations.scrollSpec()
                        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                            l3_2.a(listState, overflow, spec, continuation)
                        }
                    } catch (e: CancellationException) {
                        // прерванная прокрутка не считается ошибкой
                    }
                }
            }
            else -> {
                val animatable = owner as d_2
                val current = (animatable.d() as Number).toFloat()
                // Only when target is null, a step that would take the value below zero is halved.
                // For example, current 10 and amount -30 gives a delta of -15, so the value
                // becomes -5.
                val delta = if (target == null && current + amount < 0.0f) amount * 0.5f else amount
                animatable.f(current + delta)
            }
        }
    }
}
