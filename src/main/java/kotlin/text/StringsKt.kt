/*
 * Thin wrappers over kotlin.text functions for searching, prefix and suffix tests, splitting,
 * substring extraction, replacing, trimming and converting between text and bytes. Several fix one
 * argument to a literal, such as a delimiter, quote, prefix or offset, so callers pass only the
 * text.
 */
package kotlin.text

import kotlin.ranges.IntRange

import app.value.ItemListValue

// In the functions taking a mask, its bits mark which arguments take their default values.
public fun A(sequence: CharSequence, char: Char, startIndex: Int, mask: Int): Int =
  sequence.indexOf(char, if ((mask and 2) != 0) 0 else startIndex, ignoreCase = false)

/**
 * For example, mask 6 searches from index 0 case-sensitively, whatever startIndex and ignoreCase
 * hold; -1 means not found.
 */
public fun B(sequence: CharSequence, string: String, startIndex: Int, ignoreCase: Boolean, mask: Int): Int =
  sequence.indexOf(
    string,
    if ((mask and 2) != 0) 0 else startIndex,
    if ((mask and 4) != 0) false else ignoreCase,
  )

public fun C(sequence: CharSequence, chars: CharArray, startIndex: Int): Int = sequence.indexOfAny(chars, startIndex)

/**
 * With bit 2 set, the backward search starts at the last index and so covers the whole text.
 */
public fun D(sequence: CharSequence, char: Char, startIndex: Int, mask: Int): Int =
  sequence.lastIndexOf(char, if ((mask and 2) != 0) sequence.lastIndex else startIndex, ignoreCase = false)

public fun E(s: String, string: String, startIndex: Int, mask: Int): Int =
  s.lastIndexOf(string, if ((mask and 2) != 0) s.lastIndex else startIndex, ignoreCase = false)

public fun F(s: String): Sequence<String> = s.lineSequence()

public fun G(s: String): List<String> = s.lines()

/**
 * H(4, "7") gives "0007"; text already at least length long is unchanged.
 */
public fun H(length: Int, s: String): String = s.padStart(length, '0')

/**
 * Compares length characters of s from thisOffset with the start of other, ignoring case; false if
 * either region runs past its string.
 */
public fun I(s: String, other: String, thisOffset: Int, length: Int): Boolean {
  return s.regionMatches(thisOffset, other, 0, length, ignoreCase = true)
}

public fun J(
  thisOffset: Int,
  otherOffset: Int,
  length: Int,
  s: String,
  other: String,
): Boolean = s.regionMatches(thisOffset, other, otherOffset, length)

/**
 * Removes characters 1 until endIndex and keeps the first one: K(3, "abcdef") gives "adef".
 */
public fun K(endIndex: Int, s: String): CharSequence = (s as CharSequence).removeRange(1, endIndex)

public fun L(s: String, range: IntRange): CharSequence = (s as CharSequence).removeRange(range)

public fun M(s: String, suffix: String): String = s.removeSuffix(suffix)

/**
 * Strips a double quote from each end only when both ends have one; text with just a leading quote
 * comes back unchanged.
 */
public fun N(s: String): String = s.removeSurrounding("\"")

public fun O(n: Int, s: String): String = s.repeat(n)

public fun P(s: String, oldChar: Char, newChar: Char): String {
  return s.replace(oldChar, newChar)
}

public fun Q(
  s: String,
  oldValue: String,
  newValue: String,
): String = s.replace(oldValue, newValue)

public fun R(s: String): String = s.replaceFirst("c#", "androidx.compose.")

public fun S(s: String): String = s.replaceIndent()

public fun T(
  sequence: CharSequence,
  startIndex: Int,
  endIndex: Int,
  replacement: ItemListValue,
): StringBuilder = sequence.replaceRange(startIndex, endIndex, replacement) as StringBuilder

public fun U(s: String, range: IntRange, replacement: String): StringBuilder {
  return (s as CharSequence).replaceRange(range, replacement) as StringBuilder
}

public fun V(s: String): StringBuilder = (s as CharSequence).reversed() as StringBuilder

/**
 * Throws when s is empty or has more than one character.
 */
public fun W(s: String): Char = s.single()

/**
 * With bit 4 set, the limit becomes 0, meaning no limit on the number of parts.
 */
public fun X(
  sequence: CharSequence,
  delimiters: CharArray,
  limit: Int,
  mask: Int,
): List<String> = sequence.split(*delimiters, ignoreCase = false, limit = if ((mask and 4) != 0) 0 else limit)

public fun Y(s: String, delimiters: Array<String>): List<String> = s.split(*delimiters)

public fun Z(startIndex: Int, s: String): Boolean {
  return (s as CharSequence).startsWith("boundary=", startIndex, ignoreCase = true)
}

public fun a0(startIndex: Int, s: String, prefix: String): Boolean {
  return s.startsWith(prefix, startIndex, ignoreCase = true)
}

public fun b0(s: String, prefix: String): Boolean = (s as CharSequence).startsWith(prefix, ignoreCase = true)

public fun c0(s: String, prefix: String): Boolean = s.startsWith(prefix, ignoreCase = true)

public fun d0(
  startIndex: Int,
  s: String,
  prefix: String,
): Boolean = (s as CharSequence).startsWith(prefix, startIndex)

public fun e0(s: String, prefix: Char): Boolean {
  return s.startsWith(prefix)
}

public fun f0(s: String, prefix: String): Boolean = s.startsWith(prefix)

public fun g0(startIndex: Int, s: String, prefix: String): Boolean = s.startsWith(prefix, startIndex)

public fun h(builder: StringBuilder, vararg values: String) {
  builder.append(*values)
}

/**
 * Returns an empty string when the delimiter is absent, unlike j0, which returns s whole.
 */
public fun h0(s: String, delimiter: Char): String = s.substringAfter(delimiter, missingDelimiterValue = "")

/**
 * The last chunk may be shorter: i(2, "abcde") gives ab, cd, e.
 */
public fun i(size: Int, s: String): ArrayList<String> = s.chunked(size) as ArrayList<String>

public fun i0(s: String, delimiter: String): String = s.substringAfter(delimiter, missingDelimiterValue = "")

public fun j(sequence: CharSequence, other: String): Boolean = sequence.contains(other, ignoreCase = true)

public fun j0(s: String, delimiter: Char): String = s.substringAfter(delimiter)

public fun k(sequence: CharSequence, char: Char): Boolean = sequence.contains(char)

public fun k0(s: String, delimiter: String): String = s.substringAfter(delimiter)

public fun l(sequence: CharSequence, other: CharSequence): Boolean = sequence.contains(other)

/**
 * Takes the part after the last dot, so a.b.c gives c; without a dot, missingDelimiterValue is
 * returned.
 */
public fun l0(s: String, missingDelimiterValue: String): String {
  return s.substringAfterLast('.', missingDelimiterValue)
}

/**
 * Bit 1 resets the start to 0 and bit 2 resets the end to bytes.size; malformed bytes become
 * replacement characters instead of throwing.
 */
public fun m(startIndex: Int, bytes: ByteArray, endIndex: Int, mask: Int): String {
  return bytes.decodeToString(
    if ((mask and 1) != 0) 0 else startIndex,
    if ((mask and 2) != 0) bytes.size else endIndex,
    throwOnInvalidSequence = false,
  )
}

public fun m0(s: String, delimiter: Char): String = s.substringAfterLast(delimiter)

/**
 * Drops the first five characters; shorter strings give an empty string.
 */
public fun n(s: String): String {
  return s.drop(5)
}

public fun n0(s: String, delimiter: String): String = s.substringAfterLast(delimiter)

/**
 * Throws CharacterCodingException when s holds a malformed surrogate sequence.
 */
public fun o(s: String): ByteArray = s.encodeToByteArray(0, s.length, throwOnInvalidSequence = true)

/**
 * key:value gives key; with no colon, the result is empty.
 */
public fun o0(s: String): String = s.substringBefore(':', missingDelimiterValue = "")

public fun p(s: String, suffix: String): Boolean = s.endsWith(suffix, ignoreCase = true)

public fun p0(s: String, delimiter: Char): String = s.substringBefore(delimiter)

public fun q(sequence: CharSequence, char: Char): Boolean = sequence.endsWith(char)

public fun q0(s: String, delimiter: String): String = s.substringBefore(delimiter)

public fun r(sequence: CharSequence, suffix: String): Boolean = sequence.endsWith(suffix)

/**
 * a/b/c gives a/b; with no slash, the result is empty.
 */
public fun r0(s: String): String = s.substringBeforeLast('/', missingDelimiterValue = "")

public fun s(s: String, suffix: String): Boolean = s.endsWith(suffix)

public fun s0(s: String): String = s.substringBeforeLast(".", missingDelimiterValue = "")

/**
 * Two nulls compare equal; a null against a string gives false.
 */
public fun t(s: String?, other: String?): Boolean = s.equals(other, ignoreCase = true)

public fun t0(s: String, delimiter: Char): String = s.substringBeforeLast(delimiter)

public fun u(s: String?, other: String?): Boolean = s.equals(other, ignoreCase = false)

public fun u0(s: String, delimiter: String): String = s.substringBeforeLast(delimiter)

public fun v(s: String): Char = s.first()

/**
 * Parses base 36, so z gives 35; invalid text or overflow gives null.
 */
public fun v0(s: String): Int? = s.toIntOrNull(36)

public fun w(companion: String.Companion) {
  companion.CASE_INSENSITIVE_ORDER
}

public fun w0(s: String): CharSequence = (s as CharSequence).trimEnd()

public fun x(s: String): IntRange = s.indices

/**
 * Removes leading whitespace followed by | from each line, and drops a blank first and last line.
 */
public fun x0(s: String): String = s.trimMargin()

/**
 * Returns null for any index outside 0 until length, negatives included.
 */
public fun y(index: Int, s: String): Char? {
  return s.getOrNull(index)
}

public fun y0(s: String): CharSequence = (s as CharSequence).trimStart()

/**
 * Case-insensitive search for .js from startIndex; -1 when absent.
 */
public fun z(startIndex: Int, s: String): Int {
  return s.indexOf(".js", startIndex, ignoreCase = true)
}
