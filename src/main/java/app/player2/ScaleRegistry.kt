package app.player2

import c2.a0_2

/**
 * Aggregates registered intensities (owner -> intensity) and reports the strongest one.
 */
internal object ScaleRegistry {
    val registry = a0_2<Any, b4.f_2>()

    fun register(owner: Any, intensity: Float) {
        // A zero or negative intensity removes the owner instead of storing it, so only positive
        // values count toward the maximum.
        if (intensity <= 0f) {
            unregister(owner)
        } else if (registry[owner]?.let { b4.f_2.b(it.e, intensity) } != true) {
            registry[owner] = b4.f_2(intensity)
        }
    }

    fun unregister(owner: Any) {
        if (owner in registry) registry -= owner
    }

    /**
     * With no owners registered the strongest intensity reads as zero.
     */
    fun maxValue(): Float = registry.u.maxOrNull()?.e ?: 0f
}
