/*
 * Returns the captured context when a definition is resolved: cast to Application for kind 0,
 * unchanged for any other kind.
 */
package startup

import android.app.Application
import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SingleDefinitionFunction(
    val context: Context,
    val kind: Int
) : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any? = when (kind) {
        0 -> context as Application
        else -> context
    }
}
