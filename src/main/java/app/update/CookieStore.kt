package app.update

import app.flow.ops.TranslateConfig

/** The update policy: self-update runs only in the official build. */
class CookieStore(private val config: TranslateConfig) {
    val isEnabled: Boolean
        get() = config.lazyDeps.value == true
}
