package app.regex

import grammar.Alternation
import grammar.CacheEntry
import grammar.CharacterRange
import grammar.Digit
import grammar.ElementGroup
import grammar.Literal
import grammar.OneOrMore
import kotlin.text.Regex
import app.ui.util.StringCursor

/**
 * Translate a grammar element into a regular expression representing the same language.
 * [index] is the number of groups opened before the element, [isWrappable] marks an element
 * that gets a group of its own.
 */
object RegexTranslator {
  /**
   * The returned cursor carries the pattern and the number of groups it opens.
   */
  fun translate(vlChar: CacheEntry, index: Int, isWrappable: Boolean): StringCursor =
    when (vlChar) {
      // Directly translate string literals
      is Literal -> StringCursor(Regex.escape(vlChar.text))
      // Translate digits literals into the regex character class for digits "\d"
      is Digit -> StringCursor("\\d")
      // Join the translated elements of a group, separated by "|" for alternations
      is ElementGroup -> vlChar.elements().foldIndexed(
        StringBuilder() to (if (isWrappable) index + 1 else index)
      ) { i, acc, elem ->
        // First recursively translate any new element into a regex string (starting at index)
        val stringElement = translate(elem, acc.second, true)
        // Alternation branches are separated by "|", placed before every branch except the first.
        if ((i != 0) && (vlChar is Alternation)) acc.first.append("|")
        // then append the current element string to the string builder
        acc.first.append(stringElement.pattern)
        // advance the index past the groups the element used
        acc.first to (acc.second + stringElement.groupCount)
      }.let {
        // Number of groups used since the start index
        var length = it.second - index
        // The element's own group is not counted
        if (isWrappable) length--
        StringCursor(length, it.first.toString(), isWrappable)
      }
      // Translate elements wrapped with a plus simple grammar element with '+' appended
      is OneOrMore ->
        when (vlChar) {
          is OneOrMore -> translate(vlChar.element, index, true)
            .let {
              // Appending "+" opens no new group, so the child's count carries over unchanged.
              StringCursor(
                "${it.pattern}+", it.groupCount
              )
            }

          else -> error("Unsupported simple grammar element: $vlChar")
        }

      // Translate character ranges into a regex character class
      is CharacterRange -> "[${vlChar.start}-${vlChar.end}]".let { StringCursor(it) }
      else -> error("Unsupported grammar element: $vlChar")
    }
}
