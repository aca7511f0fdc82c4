/*
 * Thin wrappers over Kotlin range functions: clamping Long, Int, Float and Dp values, and
 * building, reversing or stepping Int, Long, Float and generic ranges.
 */
package kotlin.ranges

import unit.Dp
import java.time.LocalDate

/**
 * Clamps negatives to zero, so a(-5) is 0 and a(7) stays 7.
 */
public fun a(value: Long): Long {
  if (value < 0L) {
    return 0L
  }
  return value
}

public fun b(value: Dp, minimumValue: Dp): Comparable<*> = value.coerceAtLeast(minimumValue)

@Suppress("UNCHECKED_CAST")
public fun c(value: Comparable<*>, maximumValue: Dp): Comparable<*> =
  (value as Comparable<Any>).coerceAtMost(maximumValue as Comparable<Any>)

public fun coerceAtLeast(value: Int, minimumValue: Int): Int {
  if (value < minimumValue) {
    return minimumValue
  }
  return value
}

/**
 * coerceIn throws IllegalArgumentException when the range is empty.
 */
public fun d(value: Long, range: LongRange): Long = value.coerceIn(range)

public fun e(value: Dp, minimumValue: Dp, maximumValue: Dp): Comparable<*> = value.coerceIn(minimumValue, maximumValue)

@Suppress("UNCHECKED_CAST")
public fun f(start: LocalDate, endInclusive: Comparable<*>): ClosedRange<*> =
  (start as Comparable<Any>).rangeTo(endInclusive as Comparable<Any>)

/**
 * 1..4 becomes 4 downTo 1.
 */
public fun g(range: IntRange): IntProgression = range.reversed()

/**
 * step must be positive; a zero or negative step makes step throw IllegalArgumentException.
 */
public fun h(range: IntRange, step: Int): IntProgression = range.step(step)

/**
 * 0..120000 yields 0, 60000 and 120000; an end not reached by a whole step is left out.
 */
public fun i(range: LongRange): LongProgression = range.step(60_000)

/**
 * Empty when endExclusive is zero or negative.
 */
public fun j(endExclusive: Long): LongRange = 0 until endExclusive

public fun rangeTo(start: Float, endInclusive: Float): ClosedFloatingPointRange<Float> = ClosedFloatRange(start, endInclusive)

public fun coerceAtLeast(value: Float, minimumValue: Float): Float {
  if (value < minimumValue) {
    return minimumValue
  }
  return value
}
