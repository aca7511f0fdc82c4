/*
 * Builds new sets from existing ones without changing the input, returning copies that keep
 * insertion order.
 */
@file:JvmMultifileClass
@file:JvmName("SetsKt")

package kotlin.collections

import java.util.LinkedHashSet

internal fun a(): EmptySet = EmptySet

public fun <T> b(set: Set<T>, element: T): LinkedHashSet<T> = set.minus(element) as LinkedHashSet<T>

public fun <T> c(set: Set<T>, elements: Iterable<T>): LinkedHashSet<T> = set.plus(elements) as LinkedHashSet<T>

public fun <T> d(set: Set<T>, element: T): LinkedHashSet<T> = set.plus(element) as LinkedHashSet<T>

/**
 * Duplicate elements collapse to their first occurrence.
 */
public fun <T> setOf(vararg elements: T): Set<T> = elements.toSet()
