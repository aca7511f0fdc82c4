/*
 * Builds an Anime from one database row of 31 values by forwarding them to
 * AnimeRowMapper.concatRowToAnime through a FunctionN, whose invoke receives the values as one
 * vararg array. Callers use the shared ROW_FUNCTION instance and pass the values in column order.
 * invoke checks the count, casts each value by its position and hands 29 of them on.
 */
package app.data

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to `concatRowToAnime` that unpacks the 31 columns of an anime row.
 */
@Suppress("UNCHECKED_CAST")
class AnimeRowFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), FunctionN<Anime> {

    /**
     * Non-null numeric columns go through Number.toLong, so a boxed Int or Long is accepted.
     * Nullable columns are cast straight to Long? and must already be Long or null, or a
     * ClassCastException is thrown.
     */
    override fun invoke(vararg args: Any?): Anime {
        // Any other count throws IllegalArgumentException before any cast runs.
        require(args.size == 31) { "Expected 31 arguments" }
        // Columns 7 and 13 are read but not passed on.
        (args[7] as Number).toLong()
        (args[13] as Number).toLong()
        // Arguments keep their order with 7 and 13 skipped, so index 8 becomes the eighth
        // parameter and index 30 the last.
        return AnimeRowMapper.concatRowToAnime(
            args[0]  as String,
            args[1]  as String,
            args[2]  as String?,
            (args[3] as Number).toLong(),
            (args[4] as Number).toLong(),
            args[5]  as String,
            (args[6] as Number).toLong(),
            (args[8] as Number).toLong(),
            (args[9] as Number).toLong(),
            args[10] as String,
            args[11] as String,
            args[12] as String,
            args[14] as Long?,
            args[15] as Long?,
            args[16] as Long?,
            args[17] as Long?,
            args[18] as Long?,
            args[19] as Long?,
            args[20] as String,
            args[21] as String?,
            args[22] as String?,
            args[23] as Long?,
            args[24] as Long?,
            args[25] as Long?,
            args[26] as Long?,
            args[27] as String?,
            args[28] as String?,
            args[29] as Long?,
            args[30] as String?,
        )
    }

    companion object {

        /**
         * The arity of 31 must match the size check in invoke.
         */
        val ROW_FUNCTION = AnimeRowFunction(
            31,
            AnimeRowMapper::class.java,
            "concatRowToAnime",
            "concatRowToAnime(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JJLjava/lang/String;JJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;JLjava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;)Lcom/example/myapplication/data/models/Anime;",
            1,
        )
    }
}
