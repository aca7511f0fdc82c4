/*
 * Collects small top-level helpers that concatenate values through StringBuilder, log Android
 * warnings, check Tink's FIPS-only mode, minify JSON, build Kotlin reflection property references
 * and pass values to a Compose Composer. The MiscUtils object offers some of them again as
 * JvmStatic functions that take the receiver as their first argument, and most of those simply
 * call one extension. The helpers keep no state of their own, so they can be called in any order.
 * The file-level suppression lets the code reach internal members such as minify and the Composer
 * calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.log

import android.util.Log
import androidx.compose.runtime.Composer
import com.google.crypto.tink.config.internal.TinkFipsUtil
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
 * Lowercases the receiver with the given locale before adding it, and returns true only when the
 * set did not already hold that form, e.g. adding "ABC" to a set holding "abc" returns false.
 */
public fun String.`addLowercase`(locale:java.util.Locale, expression:kotlin.String, set:java.util.HashSet<kotlin.String>):kotlin.Boolean = set.add(lowercase(locale))

/**
 * The result depends only on TinkFipsUtil.useOnlyFips(), not on the receiver.
 */
public fun Int.`isNotConscryptFips`():kotlin.Boolean = !TinkFipsUtil.useOnlyFips()

/**
 * When FIPS-only mode is off, this returns true without touching Conscrypt. Otherwise it looks
 * Conscrypt up by reflection and calls its static isBoringSslFIPSBuild. Any Exception, such as a
 * missing class or method, is logged at info level through java.util.logging and gives false, and
 * a null returned by invoke reaches the !! and throws NullPointerException.
 */
public fun Int.`isConscryptFipsCompatible`():kotlin.Boolean =
        if (!TinkFipsUtil.useOnlyFips()) true else (try {java.lang.Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null) as kotlin.Boolean?} catch (e: Exception) {
                  java.util.logging.Logger.getLogger(TinkFipsUtil::class.java.name).info("Conscrypt is not available or does not support checking for FIPS build.")
                  false
        })!!

/**
 * Computes (base - this*factor) * scale, e.g. 2 with factor 3, base 10 and scale 0.5 gives (10 -
 * 6) * 0.5 = 2.
 */
public fun Float.`scaleDifference`(factor:kotlin.Float, base:kotlin.Float, scale:kotlin.Float):kotlin.Float = ((base - (this*factor)) * scale)

/**
 * Int arithmetic wraps on overflow. An empty list hashes to 1, so 2.combineListHash(31,
 * emptyList()) gives (1 + 2) * 31 = 93.
 */
public fun Int.`combineListHash`(multiplier:kotlin.Int, list:kotlin.collections.List<*>):kotlin.Int = (list.hashCode() + this) * multiplier

// Fails with a NullPointerException when the next element is null.
public fun Iterator<*>.`unexpectedElementType`():kotlin.ClassCastException {
    // The class lookup only forces a dereference of the element. The returned exception is not
    // thrown here, so the caller has to throw it.
    next()!!.javaClass
    return ClassCastException()
}

/**
 * An offset of 1 gives the last element, and an offset of 0 or one above size throws
 * IndexOutOfBoundsException.
 */
public fun java.util.ArrayList<*>.`getFromEnd`(offset:kotlin.Int):kotlin.Any? = get(size - offset)

/**
 * Builds prefix, receiver, middle, second, suffix in that order, e.g. 3.buildFivePartString(4,
 * "(", ",", ")") gives "(3,4)".
 */
public fun Int.`buildFivePartString`(second:kotlin.Int, prefix:kotlin.String, middle:kotlin.String, suffix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).append(middle).append(second).append(suffix).toString()

public fun Int.`appendInt`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

public fun Int.`concatIntBetween`(prefix:kotlin.String, suffix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).append(suffix).toString()

/**
 * A null receiver is appended as "null".
 */
public fun Any?.`appendObject`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

/**
 * The char comes last, e.g. "a".appendCharAfter('!', "b") gives "ab!".
 */
public fun String.`appendCharAfter`(c:kotlin.Char, middle:kotlin.String):kotlin.String = StringBuilder(this).append(middle).append(c).toString()

/**
 * The receiver is the pattern, compiled again on every call, and an invalid pattern throws
 * PatternSyntaxException. Trimming runs after the replacement, so "\\s+" on " a  b " with " "
 * gives " a b " and then "a b".
 */
public fun String.`replaceRegexTrimmed`(input:kotlin.String, replacement:kotlin.String):kotlin.String = Regex(this).replace(input, replacement).trim()

/**
 * A null value appends "null". The return value is the whole builder, including any text it held
 * before the call.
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

/**
 * Appends the string form of the KClass for the given Java class, then returns the builder's full
 * contents.
 */
public fun ReflectionFactory.`appendKotlinClassName`(type:java.lang.Class<*>, builder:java.lang.StringBuilder):kotlin.String {
    builder.append(getOrCreateKotlinClass(type))
    return builder.toString()
}

// Bit 0 of the mask selects minify's default offset instead of the given one.
public fun kotlinx.serialization.json.JsonElement.`minifyJson`(offset:kotlin.Int, defaultsMask:kotlin.Int, marker:kotlin.Any?):kotlin.String =
        (if (defaultsMask and 1 != 0) toString().minify() else toString().minify(offset)).toString()

public fun okio.Path.`appendPath`(prefix:kotlin.String):kotlin.String = StringBuilder(prefix).append(this).toString()

/**
 * Always returns a new empty ArrayList, and no elements of list are copied into it.
 */
public fun <T> String.`createCheckedList`(list:kotlin.collections.List<*>):java.util.ArrayList<T> = java.util.ArrayList<T>()

/**
 * Never returns: throws an IllegalStateException with the receiver as its message.
 */
public fun String.`failWithMessage`():Nothing = throw IllegalStateException(this)

/**
 * The name, signature and flags are passed unchanged into the reference, and the factory turns it
 * into a KMutableProperty1. The function below does the same for read-only properties.
 */
public fun java.lang.Class<*>.`mutableProperty1Of`(name:kotlin.String, signature:kotlin.String, flags:kotlin.Int, factory:ReflectionFactory):KMutableProperty1<*, *> = factory.mutableProperty1(MutablePropertyReference1Impl(this, name, signature, flags))

public fun java.lang.Class<*>.`property1Of`(name:kotlin.String, signature:kotlin.String, flags:kotlin.Int, factory:ReflectionFactory):KProperty1<*, *> = factory.property1(PropertyReference1Impl(this, name, signature, flags))

// A zero flag raises the standard Kotlin "parameter is null" exception for the named parameter.
public fun kotlin.Int.`checkNotNullOrThrow`(paramName:kotlin.String) {
    // Any nonzero receiver returns without a check.
    if (this == 0) Intrinsics.checkNotNullParameter(null, paramName)
}

public fun <T> kotlin.Int.`writeTaggedField`(composer:Composer, key:kotlin.Int, setter:T.(kotlin.Int) -> Unit) {
    // Stores the receiver in the composer's current remembered slot first, then applies setter
    // with key to the current node.
    composer.updateRememberedValue(this)
    composer.apply(key, setter)
}

public fun String.`logWarning`(message:kotlin.String?, tag:kotlin.String) {
    // A null message is appended as "null".
    Log.w(tag, StringBuilder(this).append(message).toString())
}

public fun String.`logWarningMulti`(part1:kotlin.String?, part2:kotlin.String?, part3:kotlin.String?, tag:kotlin.String) {
    Log.w(tag, StringBuilder(this).append(part1).append(part2).append(part3).toString())
}

/**
 * The utilities above under the names their callers use: the receiver of each comes first.
 */
public object MiscUtils {
    /**
     * toString() turns null arguments into "null" before they are appended.
     */
    @JvmStatic fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String =
        builder.appendFourStrings(first.toString(), second.toString(), third.toString(), fourth.toString())

    /**
     * Unlike its neighbours, this appends straight to the builder, and a null value gives "null".
     */
    @JvmStatic fun appendAndBuild(builder: StringBuilder, value: Any?, c: Char): String = builder.append(value).append(c).toString()

    @JvmStatic fun addLowercaseUnique(value: String, locale: java.util.Locale, expression: String, set: java.util.HashSet<String>): Boolean =
        value.addLowercase(locale, expression, set)

    @JvmStatic fun appendInt(value: Int, prefix: String): String = value.appendInt(prefix)

    @JvmStatic fun <T> applyKeyHash(value: Int, composer: Composer, key: Int, setter: T.(Int) -> Unit) = value.writeTaggedField(composer, key, setter)

    @JvmStatic fun buildFivePartString(first: Int, second: Int, prefix: String, middle: String, suffix: String): String =
        first.buildFivePartString(second, prefix, middle, suffix)

    /**
     * Same result as concatIntBetween below.
     */
    @JvmStatic fun concat(value: Int, prefix: String, suffix: String): String = value.concatIntBetween(prefix, suffix)

    @JvmStatic fun concatIntBetween(value: Int, prefix: String, suffix: String): String = value.concatIntBetween(prefix, suffix)

    /**
     * Same as scaleDifference below.
     */
    @JvmStatic fun interpolate(value: Float, factor: Float, base: Float, scale: Float): Float = value.scaleDifference(factor, base, scale)

    @JvmStatic fun scaleDifference(value: Float, factor: Float, base: Float, scale: Float): Float = value.scaleDifference(factor, base, scale)

    @JvmStatic fun isNotConscryptFips(flag: Int): Boolean = flag.isNotConscryptFips()

    @JvmStatic fun logMessage(prefix: String, part1: String?, part2: String?, part3: String?, tag: String) = prefix.logWarningMulti(part1, part2, part3, tag)

    @JvmStatic fun logWarning(prefix: String, message: String?, tag: String) = prefix.logWarning(message, tag)

    /**
     * Same as logWarning above.
     */
    @JvmStatic fun w(prefix: String, message: String?, tag: String) = prefix.logWarning(message, tag)

    @JvmStatic fun logWarningMulti(prefix: String, part1: String?, part2: String?, part3: String?, tag: String) = prefix.logWarningMulti(part1, part2, part3, tag)

    @JvmStatic fun replaceRegexTrimmed(pattern: String, input: String, replacement: String): String = pattern.replaceRegexTrimmed(input, replacement)

    /**
     * The output is prefix, then middle, then c, and wrap below does the same.
     */
    @JvmStatic fun surround(prefix: String, c: Char, middle: String): String = prefix.appendCharAfter(c, middle)

    @JvmStatic fun wrap(prefix: String, c: Char, middle: String): String = prefix.appendCharAfter(c, middle)
}
