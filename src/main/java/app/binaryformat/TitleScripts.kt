package app.binaryformat

/** Code points that count towards a title's script: letters only. */
fun Int.isTitleWordChar(): Boolean = LetterPredicate().test(this)

/**
 * Script bucket of a code point for [dominantScriptIndex]: 0 Latin, 1 Cyrillic, 2 CJK (Han,
 * Hiragana, Katakana), 3 any other script.
 */
fun scriptIndex(codePoint: Int): Int =
    when (ScriptSwitchMap.`$SwitchMap$java$lang$Character$UnicodeScript`[Character.UnicodeScript.of(codePoint).ordinal]) {
        1 -> 0
        2 -> 1
        3, 4, 5 -> 2
        else -> 3
    }
