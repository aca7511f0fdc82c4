package androidx.lifecycle

import app.hls.PluginProvider
import app.core.work.NavRouteBuilder
import extras.DefaultExtras
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds an atomic reference, a [NavRouteBuilder] or an [o0_2] in [a], depending on the constructor used.
 */
class k1_2 {

    @JvmField
    val a: Any

    /**
     * Starts as an empty reference holding null.
     */
    constructor() {
        a = AtomicReference<Any?>(null)
    }

    constructor(
        store: l1_2,
        factory: i1_2,
        defaultCreationExtras: DefaultExtras,
    ) {
        this.a = NavRouteBuilder(store, factory, defaultCreationExtras)
    }

    /**
     * Wraps the process lifecycle owner itself; o0_2 builds one from this.
     */
    constructor(a: o0_2) {
        this.a = a
    }

    companion object {
        @JvmField
        val b: PluginProvider = PluginProvider(6)
    }
}
