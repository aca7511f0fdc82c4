/*
 * Holds a segment key's method, optional key URL and IV, printing the IV bytes readably.
 */
package app.proxy

data class EncryptionKey(val method: String, val url: String?, val iv: ByteArray?) {
    override fun toString(): String = "Key(method=$method, url=$url, iv=${iv.contentToString()})"
}
