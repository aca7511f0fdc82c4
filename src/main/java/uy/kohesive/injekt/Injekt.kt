@file:JvmName("InjektKt")

package uy.kohesive.injekt

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import uy.kohesive.injekt.api.TypeReference

/*
 * Stand-in for Injekt (uy.kohesive.injekt, not served by the registry), the registry through which
 * extensions get the host's objects: only the members the extension loader and the extensions call.
 */

/** Instances and factories by type. */
class InjektScope {
    private val factories = ConcurrentHashMap<Type, () -> Any?>()

    fun <T : Any> addSingleton(forType: TypeReference<T>, singleInstance: T) {
        factories[forType.type] = { singleInstance }
    }

    fun <R : Any> addSingletonFactory(forType: TypeReference<R>, factoryCalledOnce: () -> R) {
        val value by lazy(factoryCalledOnce)
        factories[forType.type] = { value }
    }

    fun <R : Any> addFactory(forType: TypeReference<R>, factoryCalledEveryTime: () -> R) {
        factories[forType.type] = factoryCalledEveryTime
    }

    fun getInstance(forType: Type): Any =
        factories[forType]?.invoke() ?: throw IllegalStateException("No registered instance or factory for type $forType")
}

var Injekt: InjektScope = InjektScope()
