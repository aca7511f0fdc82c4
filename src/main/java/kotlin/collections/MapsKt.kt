/*
 * Wraps standard-library map builders and conversions, several of them casting the result to
 * LinkedHashMap or TreeMap. Each call delegates once to the standard library and keeps no state.
 */
@file:JvmMultifileClass
@file:JvmName("MapsKt")

package kotlin.collections

import kotlin.sequences.TransformingSequence
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.TreeMap
import mapstore.MapStore

public fun <K, V> a(map: Map<out K, V>): Sequence<Map.Entry<K, V>> = map.asSequence()

public fun <K, V> b(vararg pairs: Pair<K, V>): LinkedHashMap<K, V> = mutableMapOf(*pairs) as LinkedHashMap<K, V>

/**
 * Keys present in both maps take map2's value. Iteration order follows map, then any new keys from
 * map2.
 */
public fun <K, V> c(map: Map<out K, V>, map2: Map<out K, V>): LinkedHashMap<K, V> =
    map.plus(map2) as LinkedHashMap<K, V>

/**
 * The pairs are applied after map's entries, so a repeated key ends up with the value of the last
 * pair that has it.
 */
public fun <K, V> d(pairs: List<Pair<K, V>>, map: Map<out K, V>): Map<K, V> = map.plus(pairs)

public fun e(map: MapStore, pairs: Array<out Pair<Any?, Any?>>): Unit {
    map.putAll(pairs)
}

public fun <K : Comparable<K>, V> f(vararg pairs: Pair<K, V>): TreeMap<K, V> = sortedMapOf(*pairs) as TreeMap<K, V>

internal fun <K, V> g(sequence: TransformingSequence<*, Pair<K, V>>): Map<K, V> {
    return sequence.toMap()
}

public fun <K, V> h(map: Map<out K, V>): LinkedHashMap<K, V> = map.toMutableMap() as LinkedHashMap<K, V>

public fun <K : Comparable<K>, V> i(map: LinkedHashMap<out K, V>): TreeMap<K, V> = map.toSortedMap() as TreeMap<K, V>

public fun <K, V> j(map: LinkedHashMap<out K, V>, comparator: Comparator<in K>): TreeMap<K, V> =
    map.toSortedMap(comparator) as TreeMap<K, V>
