/*
 * Checks CryptoHelper's key derivation and encryption by decrypting its output with a plain
 * AES/GCM Cipher. Base64Codec turns a passphrase and a Base64 salt into a 32-byte key, and the
 * same inputs give the same bytes. em returns a payload whose i is a 12-byte nonce and whose c is
 * the ciphertext with its 128-bit tag.
 */
package app.sync

import android.app.Application
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoHelperTest {
    /**
     * Sixteen bytes counting 0 to 15, encoded as Base64 without line wraps and fixed so both
     * derivations see one salt.
     */
    private val salt = Base64.encodeToString(ByteArray(16) { it.toByte() }, Base64.NO_WRAP)

    @Test
    fun sameSaltAndPassphraseGiveTheSameKey() {
        val first = CryptoHelper.Base64Codec("sync passphrase", salt)
        val second = CryptoHelper.Base64Codec("sync passphrase", salt)
        assertArrayEquals(first.encoded, second.encoded)
        assertEquals(32, first.encoded.size)
        assertNotEquals(first, CryptoHelper.Base64Codec("other passphrase", salt))
    }

    @Test
    fun encryptedPayloadDecryptsWithTheDerivedKey() {
        val key = CryptoHelper.Base64Codec("sync passphrase", salt)
        val payload = CryptoHelper().em(key, """{"library":[]}""")

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(payload.i, Base64.NO_WRAP)))
        val plain = cipher.doFinal(Base64.decode(payload.c, Base64.NO_WRAP)).toString(Charsets.UTF_8)

        assertEquals("""{"library":[]}""", plain)
        assertEquals(12, Base64.decode(payload.i, Base64.NO_WRAP).size)
    }
}
