package com.example.myapplication.manga.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a page image is decoded; serialized polymorphically by its serial name. */
@Serializable
public sealed interface PageDecode {
    /**
     * This data object is encoded as just its "giga" type tag, with no fields.
     */
    @Serializable
    @SerialName("giga")
    public data object GigaScramble : PageDecode

    @Serializable
    @SerialName("xor")
    public data class Xor(public val keyHex: String) : PageDecode

    /**
     * Both tables keep their given order, and their lengths are not checked against each other.
     */
    @Serializable
    @SerialName("speedbinb")
    public data class SpeedBinb(
        public val ctbl: List<Int>,
        public val ptbl: List<Int>,
    ) : PageDecode
}
