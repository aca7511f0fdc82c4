package app.sourceimport

import app.limits.SignedOrigin
import app.limits.SourceKey
import app.limits.SourceOrigin
import app.limits.UnsignedOrigin
import com.example.myapplication.media.source.sdk.PackageSignature
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Signature and update checks for provider packages. */
object SignatureVerifier {
    // DER prefix of an X.509 SubjectPublicKeyInfo holding a raw 32-byte Ed25519 key.
    private val ED25519_PREFIX = byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00)

    /**
     * Checks [signature] against the package object as received, without its "signature" field,
     * with keys in sorted order. Returns the origin, or a null origin and the reason.
     */
    fun verify(obj: JsonObject, signature: PackageSignature?): Pair<SourceOrigin?, String?> {
        if (signature == null) return UnsignedOrigin to null
        if (!signature.alg.equals("ed25519", ignoreCase = true)) {
            return null to "Unsupported signature algorithm ${signature.alg}"
        }
        return try {
            val rawKey = Base64.getDecoder().decode(signature.publicKey)
            if (rawKey.size != 32) return null to "Invalid public key"
            val key = KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(ED25519_PREFIX + rawKey))
            val verifier = Signature.getInstance("Ed25519")
            verifier.initVerify(key)
            verifier.update(canonical(JsonObject(obj - "signature")).toByteArray(Charsets.UTF_8))
            if (verifier.verify(Base64.getDecoder().decode(signature.value))) {
                SignedOrigin(signature.publicKey) to null
            } else {
                null to "The signature does not match the package"
            }
        } catch (e: IllegalArgumentException) {
            null to "Invalid signature encoding"
        } catch (e: java.security.GeneralSecurityException) {
            null to "Invalid signature"
        }
    }

    /**
     * Null when [incomingVersion] from [incomingOrigin] may replace [installed]; otherwise the
     * reason it may not. A signed package only accepts updates signed with the same key.
     */
    fun checkUpdate(installed: SourceKey?, incomingVersion: String, incomingOrigin: SourceOrigin): String? {
        if (installed == null) return null
        val installedOrigin = installed.origin
        if (installedOrigin is SignedOrigin && installedOrigin != incomingOrigin) {
            return "The update is not signed by the key of the installed version"
        }
        if (compareVersions(incomingVersion, installed.value) < 0) {
            return "Version $incomingVersion is older than the installed ${installed.value}"
        }
        return null
    }

    fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    fun compareVersions(a: String, b: String): Int {
        val left = a.split('.', '-')
        val right = b.split('.', '-')
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrElse(i) { "0" }
            val r = right.getOrElse(i) { "0" }
            val ln = l.toLongOrNull()
            val rn = r.toLongOrNull()
            val c = if (ln != null && rn != null) ln.compareTo(rn) else l.compareTo(r)
            if (c != 0) return c
        }
        return 0
    }

    private fun canonical(element: JsonElement): String = when (element) {
        is JsonObject -> element.entries.sortedBy { it.key }
            .joinToString(",", "{", "}") { (k, v) -> "${kotlinx.serialization.json.JsonPrimitive(k)}:${canonical(v)}" }
        is JsonArray -> element.joinToString(",", "[", "]") { canonical(it) }
        else -> element.toString()
    }
}
