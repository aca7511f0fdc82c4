/*
 * Walks a string with a mutable position that advances past characters matching a predicate.
 * matches returns false at or beyond the end, so scanning stops at the string's length.
 */
package app.ui.util

import app.log.MiscUtils

public class StringCursor(val source: String) {

    public constructor(start: Int, regexRaw: String, wrapInGroup: Boolean): this(if(wrapInGroup) MiscUtils.surround("(", ')', regexRaw) else regexRaw) {
        position = if(wrapInGroup) start + 1 else start
    }

    public var position: Int = 0

    public fun consumeWhile(function: (Char) -> Boolean) {
        if(!matches(function)) return
        while (matches(function)) { position++ }
    }

    public fun matches(predicate: (Char) -> Boolean): Boolean {
        return position < source.length && predicate(source[position])
    }

    /**
     * Advances by at most one character and reports whether it did.
     */
    public fun consumeIf(predicate: (Char) -> Boolean): Boolean = matches(predicate).also { if (it) position++ }

}
