/*
 * Creates g1 instances by class through ImageResources.load; the extras-taking variants ignore the
 * extras and end in a, so overriding a changes every creation path.
 */
package androidx.lifecycle

import extras.CreationExtras
import support.ImageResources
import kotlin.reflect.KClass

open class j1_2 : i1_2 {

    override fun <T : g1> a(modelClass: Class<T>): T = ImageResources.load(modelClass)

    override fun <T : g1> b(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T = a(modelClass)

    final override fun <T : g1> c(
        modelClass: KClass<T>,
        extras: CreationExtras
    ): T = b(modelClass.java, extras)

    companion object {
        @JvmField
        var a: j1_2? = null
    }
}
