package app.sync

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Auxiliar criptográfico: deriva a chave via PBKDF2 e criptografa com AES-GCM (256bits).
 */
class CryptoHelper {

    /** Criptografa [json] com [key]; retorna o texto cifrado e o nonce, ambos em Base64. */
    fun em(key: SecretKey, json: String): EncryptedPayload {
        // GCM needs a fresh 12-byte nonce per encryption. Reusing one with the same key breaks
        // confidentiality, so a new random one is drawn on every call.
        val nonce = ByteArray(12)
        random.nextBytes(nonce)
        val messageBytes = json.toByteArray(Charsets.UTF_8)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag is appended to the ciphertext by doFinal, so the c field carries both.
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce))
        val cBytes = cipher.doFinal(messageBytes)

        return EncryptedPayload(
            c = Base64.encodeToString(cBytes, Base64.NO_WRAP),
            i = Base64.encodeToString(nonce, Base64.NO_WRAP),
        )
    }

    /** Decrypts [payload] with [key]; a wrong key fails the GCM tag check and throws. */
    fun dm(key: SecretKey, payload: EncryptedPayload): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(payload.i, Base64.NO_WRAP)))
        return String(cipher.doFinal(Base64.decode(payload.c, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    companion object {

        @JvmStatic
        fun Base64Codec(passphrase: String, saltB64: String): SecretKeySpec {
            val saltBytes = Base64.decode(saltB64, Base64.NO_WRAP)
            // The same passphrase, salt, 120000 iterations and 256-bit length must be used to
            // derive the same key again.
            val spec = PBEKeySpec(passphrase.toCharArray(), saltBytes, 120_000, 256)
            try {
                val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                val raw = factory.generateSecret(spec).encoded
                return SecretKeySpec(raw, "AES")
            } finally {
                // Wipes the spec's password copy even if key derivation throws.
                spec.clearPassword()
            }
        }
    }

    private val random = SecureRandom()
}
