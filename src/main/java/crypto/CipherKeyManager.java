/*
 * PrimitiveWrapper that turns a KeysetHandle into a single Aead by wrapping it in a KeysetCipher.
 * It reports Aead as both its input and output primitive class, and its shared INSTANCE is
 * registered during KeyManagerRegistry's static setup.
 */
package crypto;

import java.util.logging.Logger;

import handles.KeysetHandle;

import core.Aead;
import core.PrimitiveWrapper;

/**
 * This wrapper wraps multiple CIPHER implementations (CIPHERs) to a single {@code CIPHER}
 * primitive.
 */
public final class CipherKeyManager implements PrimitiveWrapper {
  /**
   * Shared logger that KeysetCipher.decrypt uses for prefix-matched keys that fail to decrypt.
   */
  public static final Logger LOGGER = Logger.getLogger(CipherKeyManager.class.getName());

  public static final CipherKeyManager INSTANCE = new CipherKeyManager();

  @Override
  public Class getPrimitiveClass() {
    return Aead.class;
  }

  @Override
  public Class getInputPrimitiveClass() {
    return Aead.class;
  }

  @Override
  public Object wrap(final KeysetHandle keyset) {
    // Builds a new KeysetCipher on every call, which keeps a reference to the given handle.
    return new KeysetCipher(keyset);
  }
}
