/*
 * Checks whether the installed package is signed by a certificate whose SHA-256 digest is listed
 * in knownHashes. The package manager is queried once, on the first read of lazyDeps, and the lazy
 * caches the answer.
 */
package app.flow.ops

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

class TranslateConfig(val context: Context) {

    /** True when the running app is signed with one of the official certificates. */
    val lazyDeps: Lazy<Boolean> = lazy { signingDigests().any { it in knownHashes } }

    /**
     * Any failure while reading the signatures gives an empty list, which makes the check false.
     */
    private fun signingDigests(): List<String> = runCatching {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        signatures.orEmpty().map { sha256Hex(it.toByteArray()) }
    }.getOrDefault(emptyList())

    companion object {
        /** Known SHA-256 digests. */
        val knownHashes: Set<String> = setOf(
            "e80ab80fc11c626633fb96cad097522b07712e13cc7086b5755d22e023943894"
        )

        // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "0a", matching the lowercase
        // form of knownHashes.
        fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { byte -> "%02x".format(byte) }
    }
}
