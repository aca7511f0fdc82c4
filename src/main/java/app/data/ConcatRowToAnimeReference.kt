/*
 * Exposes AlreadyEnough.concatRowToAnime as a function reference that receives its arguments
 * packed in one untyped array. invoke requires exactly 31 entries, casts each slot to its
 * parameter type and passes 29 of them on. CONCAT_ROW_INSTANCE is the one shared object carrying
 * the reference's name, owner and signature.
 */
package app.data

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("RemoveRedundantQualifierName", "FunctionName")
class ConcatRowToAnimeReference(
  arity: Int,
  owner: Class<out Any?>,
  name: String?,
  signature: String?,
  flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), FunctionN<Any?> {
  override fun invoke(vararg p1: Any?): Any {
    // A wrong count stops here with IllegalArgumentException, before any slot is cast.
    require(p1.size == 31) {"Expected 31 arguments"}
    // Slots 7 and 13 are type-checked but not passed on.
    (p1[7] as Number).toLong()
    (p1[13] as Number).toLong()
    // Required numbers are read through Number.toLong, so an Int or a Long both pass. Optional
    // ones are cast directly to Long?, so a boxed Int in those slots throws ClassCastException.
    return AlreadyEnough.concatRowToAnime(p1[0] as String,
        p1[1] as String,
        p1[2] as String?,
        (p1[3] as Number).toLong(),
        (p1[4] as Number).toLong(),
        p1[5] as String,
        (p1[6] as Number).toLong(),
        (p1[8] as Number).toLong(),
        (p1[9] as Number).toLong(),
        p1[10] as String,
        p1[11] as String,
        p1[12] as String,
        p1[14] as Long?,
        p1[15] as Long?,
        p1[16] as Long?,
        p1[17] as Long?,
        p1[18] as Long?,
        p1[19] as Long?,
        p1[20] as String,
        p1[21] as String?,
        p1[22] as String?,
        p1[23] as Long?,
        p1[24] as Long?,
        p1[25] as Long?,
        p1[26] as Long?,
        p1[27] as String?,
        p1[28] as String?,
        p1[29] as Long?,
        p1[30] as String?)
  }

  companion object {
    /**
     * The arity of 31 given here matches the count that invoke enforces.
     */
    val CONCAT_ROW_INSTANCE: ConcatRowToAnimeReference = ConcatRowToAnimeReference(31,
        AlreadyEnough::class.java, "concatRowToAnime", "concatRowToAnime(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JJLjava/lang/String;JJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;JLjava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;)Lcom/example/myapplication/data/models/Anime;",
        1)
  }
}
