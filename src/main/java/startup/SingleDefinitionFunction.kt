package startup

import android.app.Application
import android.content.Context
import oo.a_2
import scope.KoinScope

class SingleDefinitionFunction(
    val context: Context,
    val kind: Int
) : Function2<KoinScope, a_2, Any?> {
    override fun invoke(p1: KoinScope, p2: a_2): Any? = when (kind) {
        0 -> context as Application
        else -> context
    }
}
