/*
 * A single Function1 whose behaviour is fixed by the integer kind given at construction. Most
 * kinds treat the argument as a callback that takes a table name and call it with one or more
 * names. Kinds 4, 12, 14, 22 and 23 instead treat the argument as an a_2, copy 31 columns of the
 * current row into an array and pass that array to a row mapper singleton, returning whatever that
 * mapper returns. The first constructor also reaches the singleton for its kind up front, while
 * the second does not.
 */
package app.data

import util.HashHelper
import app.database.a_2

/**
 * Table-notification and row-mapping lambdas sharing one class; [kind] selects which one runs.
 */
class LambdaDispatcher : Function1<Any, Any?> {
    /**
     * kind never changes after construction, and invoke branches on it on every call. Any value
     * outside 0 to 28 falls to the default branch.
     */
    val kind: Int

    /**
     * Kinds 12, 14, 22 and 23 reach their own mapper singleton. Every other kind, including kind 4
     * and all callback kinds, reaches AnimeRowFunction.ROW_FUNCTION. The value of the when is
     * discarded, so the only effect is that the singleton's class is initialised before the first
     * invoke.
     */
    constructor(kind: Int) {
        this.kind = kind
        // Touches the row mapper singleton that this kind uses
        when (kind) {
            12 -> ConcatRowToAnimeFunctionAlt.instance
            14 -> ConcatRowToAnimeCallable.CONCAT_ROW_INSTANCE
            22 -> ActivityCompanion.instance
            23 -> ConcatRowToAnimeFunction.instance
            else -> AnimeRowFunction.ROW_FUNCTION
        }
    }

    // Creates the dispatcher without touching any row mapper singleton
    constructor(kind: Int, skipInit: Boolean) {
        this.kind = kind
    }

    /**
     * The type of p1 depends on kind: a one-argument function for callback kinds and an a_2 for
     * mapping kinds. A value of another type throws ClassCastException at the cast. Callback kinds
     * return the callback's result, and mapping kinds return the mapper's.
     */
    override fun invoke(p1: Any): Any? = when (kind) {
            // Kind 0 and kind 1 behave the same, and most other callback kinds also emit anime.
            0 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            1 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            // Kinds 2 and 3 are the only ones that emit anime_update.
            2 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime_update")
            }
            3 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime_update")
            }
            // Kinds 12, 14, 22 and 23 repeat these same 31 reads and differ only in the mapper
            // that receives the array. Any change to the column layout must therefore be made in
            // all five branches alike.
            4 -> {
                val mapper = AnimeRowFunction.ROW_FUNCTION
                // Every slot starts as null, and each slot i is filled by a read that is passed
                // index i. The mapper gets the array only after every read has succeeded, because
                // any exception escapes before the mapper call.
                val mapped = Array<Any?>(31) { null }
                val cursor = p1 as a_2
                // The value of column 0 is kept because the HashHelper.readString call for slot 1
                // takes it together with the cursor and index 1.
                val column0 = cursor.c(0)
                mapped[0] = column0
                mapped[1] = HashHelper.readString(column0, cursor, 1)
                mapped[2] = cursor.c(2)
                // Columns 3 and 7 are paired the same way with HashHelper.readLong for slots 4 and
                // 8, and column 11 with readString for slot 12.
                val column3 = cursor.b(3)
                mapped[3] = column3
                mapped[4] = HashHelper.readLong(column3, cursor, 4)
                // The !! on columns 5, 6, 9, 10, 13 and 20 throws NullPointerException when that
                // value is null, which aborts the row before the mapper runs. All other columns
                // pass null through.
                mapped[5] = cursor.c(5)!!
                mapped[6] = cursor.b(6)!!
                val column7 = cursor.b(7)
                mapped[7] = column7
                mapped[8] = HashHelper.readLong(column7, cursor, 8)
                mapped[9] = cursor.b(9)!!
                mapped[10] = cursor.c(10)!!
                val column11 = cursor.c(11)
                mapped[11] = column11
                mapped[12] = HashHelper.readString(column11, cursor, 12)
                mapped[13] = cursor.b(13)!!
                mapped[14] = cursor.b(14)
                mapped[15] = cursor.b(15)
                mapped[16] = cursor.b(16)
                mapped[17] = cursor.b(17)
                mapped[18] = cursor.b(18)
                mapped[19] = cursor.b(19)
                mapped[20] = cursor.c(20)!!
                mapped[21] = cursor.c(21)
                mapped[22] = cursor.c(22)
                mapped[23] = cursor.b(23)
                mapped[24] = cursor.b(24)
                mapped[25] = cursor.b(25)
                mapped[26] = cursor.b(26)
                mapped[27] = cursor.c(27)
                mapped[28] = cursor.c(28)
                mapped[29] = cursor.b(29)
                mapped[30] = cursor.c(30)
                // The mapper receives the whole array as one argument, and its result becomes the
                // return value of invoke.
                mapper.invoke(mapped)
            }
            5 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            6 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            7 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            8 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            9 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            10 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            11 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            // The reads are the same as for kind 4, but the array goes to
            // ConcatRowToAnimeFunctionAlt.instance.
            12 -> {
                val mapper = ConcatRowToAnimeFunctionAlt.instance
                val mapped = Array<Any?>(31) { null }
                val cursor = p1 as a_2
                val column0 = cursor.c(0)
                mapped[0] = column0
                mapped[1] = HashHelper.readString(column0, cursor, 1)
                mapped[2] = cursor.c(2)
                val column3 = cursor.b(3)
                mapped[3] = column3
                mapped[4] = HashHelper.readLong(column3, cursor, 4)
                mapped[5] = cursor.c(5)!!
                mapped[6] = cursor.b(6)!!
                val column7 = cursor.b(7)
                mapped[7] = column7
                mapped[8] = HashHelper.readLong(column7, cursor, 8)
                mapped[9] = cursor.b(9)!!
                mapped[10] = cursor.c(10)!!
                val column11 = cursor.c(11)
                mapped[11] = column11
                mapped[12] = HashHelper.readString(column11, cursor, 12)
                mapped[13] = cursor.b(13)!!
                mapped[14] = cursor.b(14)
                mapped[15] = cursor.b(15)
                mapped[16] = cursor.b(16)
                mapped[17] = cursor.b(17)
                mapped[18] = cursor.b(18)
                mapped[19] = cursor.b(19)
                mapped[20] = cursor.c(20)!!
                mapped[21] = cursor.c(21)
                mapped[22] = cursor.c(22)
                mapped[23] = cursor.b(23)
                mapped[24] = cursor.b(24)
                mapped[25] = cursor.b(25)
                mapped[26] = cursor.b(26)
                mapped[27] = cursor.c(27)
                mapped[28] = cursor.c(28)
                mapped[29] = cursor.b(29)
                mapped[30] = cursor.c(30)
                mapper.invoke(mapped)
            }
            // Kinds 13 and 21 emit only anime_tags.
            13 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime_tags")
            }
            // The reads are the same as for kind 4, but the array goes to
            // ConcatRowToAnimeCallable.CONCAT_ROW_INSTANCE.
            14 -> {
                val mapper = ConcatRowToAnimeCallable.CONCAT_ROW_INSTANCE
                val mapped = Array<Any?>(31) { null }
                val cursor = p1 as a_2
                val column0 = cursor.c(0)
                mapped[0] = column0
                mapped[1] = HashHelper.readString(column0, cursor, 1)
                mapped[2] = cursor.c(2)
                val column3 = cursor.b(3)
                mapped[3] = column3
                mapped[4] = HashHelper.readLong(column3, cursor, 4)
                mapped[5] = cursor.c(5)!!
                mapped[6] = cursor.b(6)!!
                val column7 = cursor.b(7)
                mapped[7] = column7
                mapped[8] = HashHelper.readLong(column7, cursor, 8)
                mapped[9] = cursor.b(9)!!
                mapped[10] = cursor.c(10)!!
                val column11 = cursor.c(11)
                mapped[11] = column11
                mapped[12] = HashHelper.readString(column11, cursor, 12)
                mapped[13] = cursor.b(13)!!
                mapped[14] = cursor.b(14)
                mapped[15] = cursor.b(15)
                mapped[16] = cursor.b(16)
                mapped[17] = cursor.b(17)
                mapped[18] = cursor.b(18)
                mapped[19] = cursor.b(19)
                mapped[20] = cursor.c(20)!!
                mapped[21] = cursor.c(21)
                mapped[22] = cursor.c(22)
                mapped[23] = cursor.b(23)
                mapped[24] = cursor.b(24)
                mapped[25] = cursor.b(25)
                mapped[26] = cursor.b(26)
                mapped[27] = cursor.c(27)
                mapped[28] = cursor.c(28)
                mapped[29] = cursor.b(29)
                mapped[30] = cursor.c(30)
                mapper.invoke(mapped)
            }
            // Kinds 15 through 20, except 17, emit anime alone.
            15 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            16 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            // This is the only kind that emits more than one name. The callback runs four times,
            // once per name in the order written, and an exception in one call stops the calls
            // after it.
            17 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
                listener("anime_tags")
                listener("attachment")
                listener("series_episode_normalization")
            }
            18 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            19 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            20 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            21 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime_tags")
            }
            // The reads are the same as for kind 4, but the array goes to
            // ActivityCompanion.instance.
            22 -> {
                val mapper = ActivityCompanion.instance
                val mapped = Array<Any?>(31) { null }
                val cursor = p1 as a_2
                val column0 = cursor.c(0)
                mapped[0] = column0
                mapped[1] = HashHelper.readString(column0, cursor, 1)
                mapped[2] = cursor.c(2)
                val column3 = cursor.b(3)
                mapped[3] = column3
                mapped[4] = HashHelper.readLong(column3, cursor, 4)
                mapped[5] = cursor.c(5)!!
                mapped[6] = cursor.b(6)!!
                val column7 = cursor.b(7)
                mapped[7] = column7
                mapped[8] = HashHelper.readLong(column7, cursor, 8)
                mapped[9] = cursor.b(9)!!
                mapped[10] = cursor.c(10)!!
                val column11 = cursor.c(11)
                mapped[11] = column11
                mapped[12] = HashHelper.readString(column11, cursor, 12)
                mapped[13] = cursor.b(13)!!
                mapped[14] = cursor.b(14)
                mapped[15] = cursor.b(15)
                mapped[16] = cursor.b(16)
                mapped[17] = cursor.b(17)
                mapped[18] = cursor.b(18)
                mapped[19] = cursor.b(19)
                mapped[20] = cursor.c(20)!!
                mapped[21] = cursor.c(21)
                mapped[22] = cursor.c(22)
                mapped[23] = cursor.b(23)
                mapped[24] = cursor.b(24)
                mapped[25] = cursor.b(25)
                mapped[26] = cursor.b(26)
                mapped[27] = cursor.c(27)
                mapped[28] = cursor.c(28)
                mapped[29] = cursor.b(29)
                mapped[30] = cursor.c(30)
                mapper.invoke(mapped)
            }
            // The reads are the same as for kind 4, but the array goes to
            // ConcatRowToAnimeFunction.instance.
            23 -> {
                val mapper = ConcatRowToAnimeFunction.instance
                val mapped = Array<Any?>(31) { null }
                val cursor = p1 as a_2
                val column0 = cursor.c(0)
                mapped[0] = column0
                mapped[1] = HashHelper.readString(column0, cursor, 1)
                mapped[2] = cursor.c(2)
                val column3 = cursor.b(3)
                mapped[3] = column3
                mapped[4] = HashHelper.readLong(column3, cursor, 4)
                mapped[5] = cursor.c(5)!!
                mapped[6] = cursor.b(6)!!
                val column7 = cursor.b(7)
                mapped[7] = column7
                mapped[8] = HashHelper.readLong(column7, cursor, 8)
                mapped[9] = cursor.b(9)!!
                mapped[10] = cursor.c(10)!!
                val column11 = cursor.c(11)
                mapped[11] = column11
                mapped[12] = HashHelper.readString(column11, cursor, 12)
                mapped[13] = cursor.b(13)!!
                mapped[14] = cursor.b(14)
                mapped[15] = cursor.b(15)
                mapped[16] = cursor.b(16)
                mapped[17] = cursor.b(17)
                mapped[18] = cursor.b(18)
                mapped[19] = cursor.b(19)
                mapped[20] = cursor.c(20)!!
                mapped[21] = cursor.c(21)
                mapped[22] = cursor.c(22)
                mapped[23] = cursor.b(23)
                mapped[24] = cursor.b(24)
                mapped[25] = cursor.b(25)
                mapped[26] = cursor.b(26)
                mapped[27] = cursor.c(27)
                mapped[28] = cursor.c(28)
                mapped[29] = cursor.b(29)
                mapped[30] = cursor.c(30)
                mapper.invoke(mapped)
            }
            24 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            25 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            26 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            27 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            28 -> {
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
            else -> {
                // Negative kinds and kinds above 28 land here and behave like kind 0, emitting
                // anime once.
                val listener = p1 as Function1<String, Unit>
                listener("anime")
            }
        }
}
