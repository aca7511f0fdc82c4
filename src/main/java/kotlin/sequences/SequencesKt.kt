/*
 * Thin wrappers over kotlin.sequences operations for filtering, mapping, flattening,
 * concatenating, sorting and collecting sequences, plus generateSequence and the sequence builder.
 * Most return lazy sequences; joinToString, maxOrNull and toSet walk the input at once, while the
 * sorting ones do so when first iterated.
 */
package kotlin.sequences

import app.compose2.LazyValueProvider

public fun <T> a(sequence: Sequence<T>): Iterable<T> = sequence.asIterable()

/**
 * Keeps the first element seen for each key the selector returns.
 */
public fun <T, K> b(sequence: FilteringSequence<T>, selector: (T) -> K): DistinctSequence<T, K> =
  sequence.distinctBy(selector) as DistinctSequence<T, K>

public fun <T> c(sequence: Sequence<T>, predicate: (T) -> Boolean): FilteringSequence<T> =
  sequence.filter(predicate) as FilteringSequence<T>

public fun <T> d(sequence: Sequence<T>, predicate: (T) -> Boolean): FilteringSequence<T> =
  sequence.filterNot(predicate) as FilteringSequence<T>

public fun <T : Any> e(sequence: Sequence<T?>): FilteringSequence<*> = sequence.filterNotNull() as FilteringSequence<*>

public fun emptySequence(): Sequence<Nothing> = EmptySequence

public fun <T, R> f(sequence: Sequence<T>, transform: (T) -> Sequence<R>): FlatteningSequence<*, *, R> =
  sequence.flatMap(transform) as FlatteningSequence<*, *, R>

/**
 * Ends at the first null from nextFunction; a null seed gives an empty sequence.
 */
public fun g(seed: LazyValueProvider?, nextFunction: (LazyValueProvider) -> LazyValueProvider?): Sequence<LazyValueProvider> =
  generateSequence(seed, nextFunction)

// Bits of the mask mark which arguments take their default values.
public fun <T> h(
  sequence: Sequence<T>,
  separator: String,
  transform: ((T) -> CharSequence)?,
  mask: Int,
): String = sequence.joinToString(
  separator = if ((mask and 1) != 0) ", " else separator,
  transform = if ((mask and 32) != 0) null else transform,
)

public fun <T, R> i(sequence: Sequence<T>, transform: (T) -> R): TransformingSequence<T, R> =
  sequence.map(transform) as TransformingSequence<T, R>

public fun <T, R : Any> j(sequence: Sequence<T>, transform: (T) -> R?): FilteringSequence<*> =
  sequence.mapNotNull(transform) as FilteringSequence<*>

/**
 * Returns null for an empty sequence; a NaN element makes the result NaN.
 */
public fun k(sequence: TransformingSequence<*, Double>): Double? = sequence.maxOrNull()

public fun <E> l(sequence: FlatteningSequence<*, *, E>, elements: List<E>): FlatteningSequence<*, *, *> =
  sequence.plus(elements) as FlatteningSequence<*, *, *>

public fun <T> m(sequence: Sequence<T>, other: Sequence<T>): FlatteningSequence<*, *, *> =
  sequence.plus(other) as FlatteningSequence<*, *, *>

public fun <T> n(sequence: TransformingSequence<*, T>, element: T): FlatteningSequence<*, *, *> =
  sequence.plus(element) as FlatteningSequence<*, *, *>

/**
 * The block runs lazily, advancing only as far as each yield the consumer asks for.
 */
public fun <T> o(block: suspend SequenceScope<T>.() -> Unit): Sequence<T> = sequence(block)

/**
 * Sorting buffers every element on first iteration, so the input must be finite.
 */
public fun <T : Comparable<T>> p(sequence: TransformingSequence<*, T>): Sequence<T> = sequence.sorted()

public fun <T> q(sequence: Sequence<T>, comparator: Comparator<in T>): Sequence<T> = sequence.sortedWith(comparator)

/**
 * Stops at the first element failing the predicate, even if later ones would pass.
 */
public fun <T> r(sequence: Sequence<T>, predicate: (T) -> Boolean): TakeWhileSequence<T> =
  sequence.takeWhile(predicate) as TakeWhileSequence<T>

public fun <T> s(sequence: TransformingSequence<*, T>): Set<T> = sequence.toSet()
