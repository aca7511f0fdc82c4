package app.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.File
import java.security.MessageDigest

/**
 * Verifies a downloaded APK before it is offered for install: it must be a readable package of
 * this app, signed with the installed app's certificates.
 */
class NetworkMonitor2(val context: Context) {

    fun verify(file: File): VerificationResult {
        if (!file.isFile || file.length() == 0L) return VerificationFailed("missing file")
        val pm = context.packageManager
        val archive = runCatching { archiveInfo(pm, file) }.getOrNull() ?: return VerificationFailed("not a package")
        if (archive.packageName != context.packageName) return VerificationFailed("package ${archive.packageName}")
        val installed = runCatching { installedInfo(pm) }.getOrNull() ?: return VerificationFailed("no installed package")
        val expected = certificateDigests(installed)
        val actual = certificateDigests(archive)
        // Both sides must name at least one certificate, and the sets must agree.
        if (expected.isEmpty() || actual != expected) return VerificationFailed("signature mismatch")
        return VerificationOk
    }

    private fun archiveInfo(pm: PackageManager, file: File): PackageInfo? =
        if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES)
        }

    private fun installedInfo(pm: PackageManager): PackageInfo =
        if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        }

    fun certificateDigests(info: PackageInfo): Set<String> {
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            info.signatures
        }
        return signatures.orEmpty().map { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        }.toSet()
    }
}
