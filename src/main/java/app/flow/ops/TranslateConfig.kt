package app.flow.ops

import android.content.Context
import app.common.LazyFactory
import java.security.MessageDigest

class TranslateConfig(val context: Context) {

    val lazyDeps: Lazy<Any?> = lazy(LazyFactory(this, 9))

    companion object {
        /** Known SHA-256 digests. */
        val knownHashes: Set<String> = setOf(
            "e80ab80fc11c626633fb96cad097522b07712e13cc7086b5755d22e023943894"
        )

        // Lowercase hex, two digits per byte, matching the format of knownHashes.
        fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { byte -> "%02x".format(byte) }
    }
}
