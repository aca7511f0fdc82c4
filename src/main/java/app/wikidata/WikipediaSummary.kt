/*
 * Holds one Wikipedia page summary in a given language. Equality and hashing cover all six fields,
 * so identical summaries compare equal and collapse in sets or map keys. toString prints every
 * field.
 */
package app.wikidata

class WikipediaSummary(
    val title: String,
    val extract: String,
    val description: String?,
    val thumbnailUrl: String?,
    val wikidataId: String?,
    val lang: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WikipediaSummary) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (extract != other.extract) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (thumbnailUrl != other.thumbnailUrl) {
            return false
        }
        if (wikidataId != other.wikidataId) {
            return false
        }
        // lang is compared last. Two summaries that are identical except for "ru" versus "en" are
        // not equal.
        return lang == other.lang
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, and a null
        // field adds 0. Because equals checks these same six fields, equal objects always hash
        // alike.
        var result = title.hashCode()
        result = (result * 31) + extract.hashCode()
        result = (result * 31) + (description?.hashCode() ?: 0)
        result = (result * 31) + (thumbnailUrl?.hashCode() ?: 0)
        result = (result * 31) + (wikidataId?.hashCode() ?: 0)
        return (result * 31) + lang.hashCode()
    }

    /**
     * The output includes the full extract text, so it can be long.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("WikipediaSummary(title=").append(title)
        sb.append(", extract=").append(extract)
        sb.append(", description=").append(description)
        sb.append(", thumbnailUrl=").append(thumbnailUrl)
        sb.append(", wikidataId=").append(wikidataId)
        sb.append(", lang=").append(lang)
        sb.append(')')
        return sb.toString()
    }
}
