@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.log

import android.util.Log
import h0.IllegalStateHelper
import e3.NodeSetter
import o1.Composer
import wi.ConscryptStatus
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlinx.serialization.json.internal.minify

public fun StringBuilder.`appendTwoIntsAndStrings`(i1:kotlin.Int, s1:kotlin.String, i2:kotlin.Int, s2:kotlin.String) {
    append(i1)
    append(s1)
    append(i2)
    append(s2)
}

public fun StringBuilder.`appendStringLongString`(s1:kotlin.String, i:kotlin.Long, s2:kotlin.String) {
    append(s1)
    append(i)
    append(s2)
}

/**
 * Only the receiver is lowercased and stored; returns false when the lowercased form is already in
 * the set.
 */
public fun String.`addLowercase`(locale:java.util.Locale, expression:kotlin.String, set:java.util.HashSet<kotlin.String>):kotlin.Boolean = set.add(lowercase(locale))

public fun Int.`isNotConscryptFips`():kotlin.Boolean = !ConscryptStatus.isFipsEnabled()

/**
 * When FIPS is off this is true without reflection; otherwise the reflective Conscrypt check
 * decides, and any failure to find or call it logs and yields false.
 */
public fun Int.`isConscryptFipsCompatible`():kotlin.Boolean =
        if (!ConscryptStatus.isFipsEnabled()) true else (try {java.lang.Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null) as kotlin.Boolean?} catch (e: Exception) {
                  ConscryptStatus.logger.info("Conscrypt is not available or does not support checking for FIPS build.")
                  false
        })!!

/**
 * Example: this=2, factor=3, base=10, scale=0.5 gives (10 - 6) * 0.5 = 2.0.
 */
public fun Float.`scaleDifference`(factor:kotlin.Float, base:kotlin.Float, scale:kotlin.Float):kotlin.Float = ((base - (this*factor)) * scale)

/**
 * Example: list hash 7, this=3, multiplier=31 gives (7 + 3) * 31 = 310; overflow wraps silently.
 */
public fun Int.`combineListHash`(multiplier:kotlin.Int, list:kotlin.collections.List<*>):kotlin.Int = (list.hashCode() + this) * multiplier

// Fails with a NullPointerException when the next element is null.
public fun Iterator<*>.`unexpectedElementType`():kotlin.ClassCastException {
    // The class lookup serves only to throw on a null element; a non-null element returns a fresh
    // ClassCastException for the caller to throw.
    next()!!.javaClass
    return ClassCastException()
}

/**
 * Offset counts from the end: 1 is the last element, 0 throws IndexOutOfBoundsException because it
 * reaches past the end.
 */
public fun java.util.ArrayList<*>.`getFromEnd`(offset:kotlin.Int):kotlin.Any? = get(size - offset)

/**
 * Example: 3 with second=4, "a", "-", "b" gives "a3-4b".
 */
public fun Int.`buildFivePartString`(second:kotlin.Int, prefix:kotlin.String, middle:kotlin.String, suffix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).append(middle).append(second).append(suffix).toString()

public fun Int.`appendInt`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

public fun Int.`concatIntBetween`(prefix:kotlin.String, suffix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).append(suffix).toString()

public fun Any?.`appendObject`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

public fun String.`appendCharAfter`(c:kotlin.Char, middle:kotlin.String):kotlin.String = StringBuilder(this).append(middle).append(c).toString()

/**
 * The receiver is the pattern, compiled anew on each call; the result is trimmed after
 * replacement.
 */
public fun String.`replaceRegexTrimmed`(input:kotlin.String, replacement:kotlin.String):kotlin.String = Regex(this).replace(input, replacement).trim()

/**
 * A null value is appended as the text "null".
 */
public fun StringBuilder.`appendIntegerAndString`(value:kotlin.Int?, suffix:kotlin.String):kotlin.String {
    append(value)
    append(suffix)
    return toString()
}

public fun StringBuilder.`appendStringAndChar`(s:kotlin.String, c:kotlin.Char):kotlin.String {
    append(s)
    append(c)
    return toString()
}

public fun StringBuilder.`appendFourStrings`(first:kotlin.String, second:kotlin.String, third:kotlin.String, fourth:kotlin.String):kotlin.String {
    append(first)
    append(second)
    append(third)
    append(fourth)
    return toString()
}

public fun ReflectionFactory.`appendKotlinClassName`(type:java.lang.Class<*>, builder:java.lang.StringBuilder):kotlin.String {
    builder.append(getOrCreateKotlinClass(type))
    return builder.toString()
}

// Bit 0 of the mask selects minify's default offset instead of the given one.
public fun kotlinx.serialization.json.JsonElement.`minifyJson`(offset:kotlin.Int, defaultsMask:kotlin.Int, marker:kotlin.Any?):kotlin.String =
        (if (defaultsMask and 1 != 0) toString().minify() else toString().minify(offset)).toString()

public fun okio.Path.`appendPath`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

public fun <T> String.`createCheckedList`(list:kotlin.collections.List<*>):java.util.ArrayList<T> = java.util.ArrayList<T>()

/**
 * Declared to return an exception type, but callers may rely on it never returning.
 */
public fun String.`failWithMessage`():KotlinNothingValueException = IllegalStateHelper.fail(this)

public fun java.lang.Class<*>.`mutableProperty1Of`(name:kotlin.String, signature:kotlin.String, flags:kotlin.Int, factory:ReflectionFactory):KMutableProperty1<*, *> = factory.mutableProperty1(MutablePropertyReference1Impl(this, name, signature, flags))

public fun java.lang.Class<*>.`property1Of`(name:kotlin.String, signature:kotlin.String, flags:kotlin.Int, factory:ReflectionFactory):KProperty1<*, *> = factory.property1(PropertyReference1Impl(this, name, signature, flags))

// A zero flag raises the standard Kotlin "parameter is null" exception for the named parameter.
public fun kotlin.Int.`checkNotNullOrThrow`(paramName:kotlin.String) {
    if (this == 0) Intrinsics.throwParameterIsNullNPE(paramName)
}

/**
 * The value is stored on the composer before the setter is applied under the key; swapping the two
 * would apply the old value.
 */
public fun kotlin.Int.`writeTaggedField`(composer:Composer, key:kotlin.Int, setter:NodeSetter) {
    composer.updateValue(this)
    composer.apply(key, setter)
}

public fun String.`logWarning`(message:kotlin.String, tag:kotlin.String) {
    // The receiver prefixes the message within a single warning entry under the given tag.
    Log.w(tag, StringBuilder(this).append(message).toString())
}

public fun String.`logWarningMulti`(part1:kotlin.String, part2:kotlin.String, part3:kotlin.String, tag:kotlin.String) {
    Log.w(tag, StringBuilder(this).append(part1).append(part2).append(part3).toString())
}
