/*
 * Turns one argument into a display value picked by kind, mostly Russian or English label strings
 * built from a number or string. A few kinds instead return a negated integer quotient, a property
 * of a cast object, or Unit. invoke casts arg to the type its kind expects, so a mismatched
 * argument throws ClassCastException. Kinds not listed fall to the else branch, which formats an
 * English narration count.
 */
package app.player2

import app.geometry.PackedPoint
import app.cast.NamedItem
import app.restriction.SourceBook
import app.util.pluralForm

class LabelFormatter(val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? = when (kind) {
        0 -> { val s = arg as String; "Остановится через " + s }
        1 -> { val p = arg as Int; "Listening to chapter openings · " + p + "%" }
        2 -> { val k = arg as Int; "Found " + k + " likely chapters — apply?" }
        3 -> { val n = arg as Int; n.toString() + " confirmed by a spoken heading" }
        4 -> { val n = arg as Int; n.toString() + " chapters found" }
        5 -> { val m = arg as Int; m.toString() + " мин" }
        // pickPlural receives the count and three Russian forms. For example, 5 would be paired
        // with "глав" by the usual Russian plural rule.
        6 -> { val n = arg as Int; n.toString() + " " + pickPlural(n, "глава", "главы", "глав") }
        7 -> { val a = arg as String; "Сайт не отвечает — продолжаем с «" + a + "»" }
        8 -> {
            val k = arg as Int
            // The second and third forms passed here are the same string.
            pickPlural(k, k.toString() + " подтверждена", k.toString() + " подтверждены",
                k.toString() + " подтверждены") + " заголовком в речи"
        }
        9 -> { val p = arg as Int; "Вернуться к маркеру · " + p }
        10 -> { val p = arg as Int; "Ищу паузы · " + p + "%" }
        11 -> { val p = arg as Int; "Слушаю начала глав · " + p + "%" }
        12 -> {
            val k = arg as Int
            pickPlural(k, "Найдена " + k + " предполагаемая глава",
                "Найдено " + k + " предполагаемые главы",
                "Найдено " + k + " предполагаемых глав") + " — применить?"
        }
        13 -> {
            val k = arg as Int
            pickPlural(k, k.toString() + " глава найдена", k.toString() + " главы найдено",
                k.toString() + " глав найдено")
        }
        14 -> { val s = arg as String; "Stops in " + s }
        15 -> { val m = arg as Int; m.toString() + " min" }
        // Only exactly 1 gets the singular, so 0 gives "0 chapters".
        16 -> { val n = arg as Int; if (n == 1) "1 chapter" else n.toString() + " chapters" }
        17 -> { val a = arg as String; "The site stopped responding — continuing from " + a }
        18 -> { val p = arg as Int; "Back to a marker · " + p }
        25 -> { val n = arg as Int; n.toString() + " " + pluralForm(n, "озвучка", "озвучки", "озвучек") }
        26 -> { val n = arg as Int; "Глава " + n }
        24 -> { val n = arg as Int; n.toString() + " " + pluralForm(n, "глава", "главы", "глав") }
        27 -> { val a = arg as String; "осталось " + a }
        // The negation happens before the division, and integer division truncates toward zero.
        // For example, 100 gives -12 and 7 gives 0.
        19 -> -(arg as Int) / 8
        20 -> -(arg as Int) / 12
        21 -> (arg as NamedItem).name
        // Only checks that arg is a PackedPoint and returns Unit.
        22 -> { arg as PackedPoint; Unit }
        23 -> (arg as SourceBook).ref.id
        28 -> { val n = arg as Int; if (n == 1) "1 chapter" else n.toString() + " chapters" }
        else -> { val n = arg as Int; if (n == 1) "1 narration" else n.toString() + " narrations" }
    }
}
