package uy.kohesive.injekt.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/* Stand-in for Injekt's type references (see uy.kohesive.injekt.InjektScope). */

interface TypeReference<T> {
    val type: Type
}

/** Captures its type argument from the subclass: `object : FullTypeReference<X>() {}`. */
abstract class FullTypeReference<T> protected constructor() : TypeReference<T> {
    override val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
