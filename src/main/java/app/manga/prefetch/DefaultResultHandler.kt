package app.manga.prefetch

import cb.j_2
import cb.k_2
import eb.l_2
import nb.n
import za.r_2

/**
 * Decoder factory for prefetch requests; it always hands out [DefaultValueProvider].
 */
object DefaultResultHandler : j_2 {
    override fun a(result: l_2, options: n, imageLoader: r_2): k_2 =
        DefaultValueProvider

    /**
     * Equality by type, so every reference compares equal.
     */
    override fun equals(other: Any?) = other is DefaultResultHandler

    override fun hashCode() = DefaultResultHandler::class.java.hashCode()
}
