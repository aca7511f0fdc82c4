package app.inject

import android.app.Application
import eu.kanade.tachiyomi.network.JavaScriptEngine
import kotlinx.serialization.json.Json

/**
 * Builds what extensions get from the host through Injekt: kind 4 is the JSON codec they decode
 * their APIs with; built with the application it is a JavaScript engine.
 */
class InjektFactory private constructor(private val kind: Int, private val context: Application?) : () -> Any {
    constructor(kind: Int) : this(kind, null)

    constructor(context: Application) : this(-1, context)

    override fun invoke(): Any = when (kind) {
        4 -> Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        else -> JavaScriptEngine(context!!)
    }
}
