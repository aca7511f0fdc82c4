/*
 * Supplies request headers with the app's package name and, when it can be read, a SHA-1
 * fingerprint of a signing certificate. The map is built on the first headers() call and reused
 * afterwards. A failure to read the signature drops only the certificate header.
 */
package app.bootstrap

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import app.media2.ClientIdentity
import java.security.MessageDigest

/** Identifies the app to the server by package name and signing certificate fingerprint. */
internal class SignatureHeaders(context: Context) : ClientIdentity {
    private val headersLazy = lazy {
        val app = context.applicationContext
        // runCatching turns any exception from PackageManager into a missing fingerprint, so
        // headers() still returns the package header.
        val fingerprint = runCatching { signatureDigest(app) }.getOrNull()
        val pkg = app.packageName
        buildMap {
            put("X-Android-Package", pkg)
            fingerprint?.let { put("X-Android-Cert", it) }
        }
    }

    override fun headers(): Map<String, String> = headersLazy.value

    companion object {
        /** SHA-1 of the first signing certificate, as hex. */
        private fun signatureDigest(context: Context): String? {
            val pm = context.packageManager
            // On API 28 and above, signingInfo is read: the APK contents signers if there are
            // several, otherwise the certificate history. Only the first entry is used.
            val signature: Signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                val signers = when {
                    info == null -> null
                    info.hasMultipleSigners() -> info.apkContentsSigners
                    else -> info.signingCertificateHistory
                }
                signers?.firstOrNull()
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
            } ?: return null

            val digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
            // Each byte becomes two lowercase hex digits, so 20 digest bytes give 40 characters; a
            // byte of -1 formats as ff.
            return digest.joinToString(separator = "") { "%02x".format(it) }
        }
    }
}
