/*
 * Holds a book source, a source book reference and a variant as one value. Equality, hashing and
 * text form are written by hand over just those three fields.
 */
package app.library

import app.restriction.BookSource
import app.restriction.SourceBookRef
import media.VariantId

class Link(val source: BookSource, val ref: SourceBookRef, val variant: VariantId) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Link) return false
        if (source != other.source) return false
        if (ref != other.ref) return false
        if (variant != other.variant) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the three field hashes together by multiplying by 31, so links that are equal
        // under equals always hash alike.
        var result = source.hashCode()
        result = 31 * result + ref.hashCode()
        result = 31 * result + variant.hashCode()
        return result
    }

    override fun toString(): String =
        "Link(source=" + source + ", ref=" + ref + ", variant=" +
            variant + ")"
}
