/*
 * Packs many small callbacks into one function class, with the branch fixed by kind when it is
 * built. Each call casts arg to the type its branch expects, so the wrong argument throws
 * ClassCastException.
 */
package app.data

import app.cash.sqldelight.db.QueryResult
import app.database.SqlCursor
import kotlin.math.pow

/**
 * Small query callbacks and value transforms, selected by [kind]:
 * table-change notifications, cursor mappers, hex formatting, regex group
 * extraction and cubic easing curves.
 */
@Suppress("UNCHECKED_CAST")
class QueryLambdas(@JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Ignores other and always builds kind 18.
     */
    constructor(other: QueryLambdas) : this(18)

    /**
     * Any kind above 28, or a negative one, takes the else branch.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        // These notification branches call the listener with one table name and return Unit.
        0 -> { (arg as (String) -> Unit)("anime"); Unit }
        1 -> { (arg as (String) -> Unit)("anime"); Unit }
        2 -> { (arg as (String) -> Unit)("anime"); Unit }
        3 -> { (arg as (String) -> Unit)("anime"); Unit }
        // The !! throws NullPointerException when column 0 is null.
        4 -> (arg as SqlCursor).getLong(0)!!
        5 -> { (arg as (String) -> Unit)("anime"); Unit }
        6 -> { (arg as (String) -> Unit)("attachment"); Unit }
        7 -> { (arg as (String) -> Unit)("attachment"); Unit }
        8 -> (arg as SqlCursor).getLong(0)!!
        9 -> { (arg as (String) -> Unit)("audiobook_work"); Unit }
        10 -> (arg as SqlCursor).getLong(0)!!
        11 -> { (arg as (String) -> Unit)("audiobook_work"); Unit }
        12 -> { (arg as (String) -> Unit)("audiobook_work"); Unit }
        13 -> { (arg as (String) -> Unit)("audiobook_variant"); Unit }
        14 -> { (arg as (String) -> Unit)("audiobook_work"); Unit }
        15 -> StringRow(arg as String?)
        16 -> { (arg as (String) -> Unit)("audiobook_progress"); Unit }
        17 -> { (arg as (String) -> Unit)("audiobook_narration"); Unit }
        18 -> StringRow((arg as SqlCursor).getString(0))
        19 -> { (arg as (String) -> Unit)("audiobook_narration"); Unit }
        20 -> { (arg as (String) -> Unit)("audiobook_variant"); Unit }
        21 -> { (arg as (String) -> Unit)("audiobook_bookmark"); Unit }
        22 -> { (arg as (String) -> Unit)("audiobook_bookmark"); Unit }
        23 -> { (arg as (String) -> Unit)("audiobook_work"); Unit }
        // Advances the cursor only once, so only the first row is read; with no row the value is
        // null.
        24 -> {
            val cursor = arg as SqlCursor
            val triple = if (cursor.next().value) {
                Triple(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2))
            } else {
                null
            }
            QueryResult.Value(triple)
        }
        25 -> { (arg as (String) -> Unit)("sync_cursors"); Unit }
        // Gives two lowercase hex digits, for example 10 → "0a" and -1 → "ff".
        26 -> "%02x".format(arg as Byte)
        // Returns capture group 1, which is "" when that group took no part in the match.
        27 -> (arg as MatchResult).groupValues[1]
        28 -> {
            // Ease-in-out cubic
            val t = arg as Float
            // For example, t=0.25 gives 0.0625 and t=0.75 gives 1−0.5³/2 = 0.9375; t is not
            // clamped.
            if (t < 0.5f) {
                4 * t * t * t
            } else {
                1 - (-2 * t + 2f).pow(3) / 2f
            }
        }
        else -> {
            // Ease-out cubic
            val t = arg as Float
            // For example, t=0.5 gives 1−0.125 = 0.875.
            1f - (1f - t).pow(3)
        }
    }
}
