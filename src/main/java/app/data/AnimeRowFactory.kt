/*
 * Turns a flat array of 35 column values into an Anime by casting each position to the
 * constructor's parameter type, so it can be used wherever a function of any arity is expected.
 */
package app.data

import kotlin.jvm.functions.FunctionN

/**
 * Builds an Anime from 35 positional column values. Their order must match the Anime
 * constructor.
 */
object AnimeRowFactory : FunctionN<Anime> {
    override val arity: Int
        get() = 35

    override fun invoke(vararg args: Any?): Anime {
        // Checking the count first rejects extra values as well as missing ones with
        // IllegalArgumentException.
        if (args.size != 35) throw IllegalArgumentException("Expected 35 arguments")
        // Non-null numeric slots go through Number.toLong(), so Int or Long both work. Nullable
        // numeric slots are cast straight to Long? and throw ClassCastException for an Int. A null
        // in a non-null slot also throws at its cast.
        return Anime(
            args[0] as String,
            args[1] as String,
            args[2] as String?,
            (args[3] as Number).toLong(),
            (args[4] as Number).toLong(),
            args[5] as String,
            (args[6] as Number).toLong(),
            (args[7] as Number).toLong(),
            (args[8] as Number).toLong(),
            (args[9] as Number).toLong(),
            args[10] as String,
            args[11] as String,
            args[12] as String,
            (args[13] as Number).toLong(),
            args[14] as Long?,
            args[15] as Long?,
            args[16] as Long?,
            args[17] as Long?,
            args[18] as Long?,
            args[19] as Long?,
            (args[20] as Number).toLong(),
            args[21] as String?,
            args[22] as Long?,
            args[23] as String,
            args[24] as String?,
            args[25] as Long?,
            args[26] as String?,
            args[27] as Long?,
            args[28] as Long?,
            args[29] as Long?,
            args[30] as Long?,
            args[31] as Long?,
            args[32] as String?,
            args[33] as String?,
            args[34] as Long?,
        )
    }
}
