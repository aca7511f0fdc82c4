/*
 * Builds one DerivedStateValue for an AnimationOwner on first use and reuses it after that. The
 * first call maps the owner's current state for both the initial and target values and registers a
 * new AnimationRegistration with the owner. Every call, first or cached, replaces mapper and
 * selector and applies the value at the owner's frame time.
 */
package app.ui

import callbacks.mutableStateOf

class StateCache(
    val owner: AnimationOwner,
    val factory: StateCollector,
    label: String
) {
    val cache = mutableStateOf<DerivedStateValue?>(null)

    fun getOrCreate(selector: Function1<Any?, Any?>, mapper: Function1<Any?, Any?>): DerivedStateValue {
        val current = cache.value
        val s = if (current == null) {
            val initial = mapper(owner.state.current())
            val target = mapper(owner.state.current())
            val vec = factory.converter(target).apply { reset() }
            val reg = AnimationRegistration(owner, initial, vec, factory)
            val state = DerivedStateValue(this, reg, selector, mapper)
            cache.value = state
            owner.animations.add(reg)
            state
        } else current
        s.mapper = mapper
        s.selector = selector
        s.applyValue(owner.frameTime())
        return s
    }
}
