/*
 * Describes a stream variant by bandwidth, optional height and URL.
 */
package app.proxy

data class Variant(val bandwidth: Long, val height: Int?, val url: String) {
    /**
     * Hashes the same three fields that equals compares, and counts a missing height as 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + bandwidth.hashCode()
        result = 31 * result + (height?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Variant(url=$url, bandwidth=$bandwidth, height=$height)"
}
