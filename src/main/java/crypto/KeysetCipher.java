/*
 * Aead over a whole keyset. Encryption uses the primary key and joins that key's output prefix
 * with the ciphertext. Decryption first tries keys whose 5-byte prefix matches the start of the
 * ciphertext, then every raw key on the full ciphertext. The first key that decrypts wins, and a
 * GeneralSecurityException is thrown only when all of them fail.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import handles.KeysetHandle;

import io.ktor.websocket.MonitoringLogger;

import keyset.AttributeMap;

import primitives.ActiveConfigHolder;
import primitives.KeysetMonitor;
import primitives.KeysetTags;

import app.util2.AppContainer;

import core.Aead;
import core.KeyEntry;
import core.Prefixes;

/** Implementation of the {@code Aead} interface for a keyset. */
public final class KeysetCipher implements Aead {
  public final KeysetHandle keyset;
  public final MonitoringLogger primaryTag;
  public final MonitoringLogger fallbackTag;

  /**
   * Both tag fields end up as KeysetTags.EMPTY_TAG on either branch; only a non-empty keyset also
   * fetches the current monitor and calls tagKeyset on the handle.
   */
  public KeysetCipher(KeysetHandle keyset) {
    this.keyset = keyset;
    if (((AttributeMap) keyset.attributes).entries.isEmpty()) {
      primaryTag = KeysetTags.EMPTY_TAG;
      fallbackTag = KeysetTags.EMPTY_TAG;
    } else {
      KeysetMonitor ml = ActiveConfigHolder.getInstance().getCurrent();
      KeysetTags.tagKeyset(keyset);
      primaryTag = KeysetTags.EMPTY_TAG;
      fallbackTag = KeysetTags.EMPTY_TAG;
      ml.getClass();
    }
  }

  @Override
  public byte[] encrypt(final byte[] plaintext, final byte[] associatedData)
      throws GeneralSecurityException {
    MonitoringLogger ml = primaryTag;
    KeyEntry primary = (KeyEntry) keyset.primary;
    byte[] output;
    try {
      byte[] outputPrefix = primary.outputPrefix;
      // The primary's prefix is copied before it is joined, so the key entry's own array is not
      // handed on; a null prefix stays null.
      byte[] prefixCopy =
          outputPrefix == null ? null : Arrays.copyOf(outputPrefix, outputPrefix.length);
      byte[] ct = ((Aead) primary.primitive).encrypt(plaintext, associatedData);
      // The prefix comes first and the ciphertext second, matching decrypt, which reads the first
      // 5 bytes as the prefix.
      output = AppContainer.concatByteArrays(prefixCopy, ct);
      int keyId = primary.keyId;
      ml.getClass();
    } catch (GeneralSecurityException e) {
      ml.getClass();
      // Encryption failures reach the caller unchanged; no key other than the primary is tried.
      throw e;
    }
    return output;
  }

  @Override
  public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
      throws GeneralSecurityException {
    MonitoringLogger ml = fallbackTag;

    // Try non-raw keys. Only look in the keys iff the ciphertext has the 5-byte prefix.
    if (ciphertext.length > 5) {
      // The length test is strictly greater than 5, so a ciphertext of exactly 5 bytes skips
      // prefixed keys and goes straight to raw keys. For a 20-byte input, bytes 0 to 4 form the
      // lookup prefix and the remaining 15 bytes go to each matching key.
      byte[] prefix = Arrays.copyOf(ciphertext, 5);
      byte[] ciphertextNoPrefix = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
      List<KeyEntry> entries = keyset.getEntriesByPrefix(prefix);
      // Matching keys are tried in list order. A failure is logged and the next key is tried, and
      // if none succeeds control falls through to the raw keys.
      for (KeyEntry entry : entries) {
        try {
          byte[] output = ((Aead) entry.primitive).decrypt(ciphertextNoPrefix, associatedData);
          ml.getClass();
          return output;
        } catch (GeneralSecurityException e) {
          CipherKeyManager.LOGGER.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
        }
      }
    }

    // Let's try all RAW keys.
    List<KeyEntry> entries = keyset.getEntriesByPrefix(Prefixes.RAW_PREFIX);
    // Raw keys get the whole ciphertext with nothing stripped, and their failures are dropped
    // without logging.
    for (KeyEntry entry : entries) {
      try {
        byte[] output = ((Aead) entry.primitive).decrypt(ciphertext, associatedData);
        ml.getClass();
        return output;
      } catch (GeneralSecurityException e) {
        // Ignored as we want to continue trying other keys.
      }
    }

    ml.getClass();
    // Reached only when no prefixed or raw key decrypts, including when no entries match at all.
    throw new GeneralSecurityException("decryption failed");
  }
}
