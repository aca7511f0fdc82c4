package app.sync

import kotlinx.serialization.Serializable

/** AES-GCM encrypted data as stored in the cloud: [c] the ciphertext with its tag, [i] the nonce, both Base64. */
@Serializable
data class EncryptedPayload(
    val c: String,
    val i: String,
)
