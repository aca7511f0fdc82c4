/*
 * Runs one-time registration when the class loads. It builds a primitive-to-factory map that
 * rejects duplicate primitive classes, then registers CipherKeyManager.INSTANCE with
 * EventBroadcaster. It registers an extra KeyRegistration only when Conscrypt is not available.
 */
package crypto;

import core.Aead;
import core.EventBroadcaster;

import factories.AeadFactory;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

import primitives.EncodingMetrics;

import proto.AnimeEntry;
import proto.KodikApi;

import provider.ConscryptStatus;

import registration.KeyRegistration;

public abstract class KeyManagerRegistry {

  public static final int INITIAL_INDEX;

  static {
    INITIAL_INDEX = 0;

    // Builds the primitive-to-factory map and rejects duplicate primitives.
    EncodingMetrics[] primitiveFactories = {new AeadFactory(10, Aead.class)};
    HashMap map = new HashMap<>();
    EncodingMetrics factory = primitiveFactories[0];
    Class primitiveClass = factory.primitiveClass;
    // Duplicates are detected by the factory's primitive class, so two factories for the same
    // primitive throw IllegalArgumentException.
    if (map.containsKey(primitiveClass)) {
      String message =
          "KeyTypeManager constructed with duplicate factories for primitive "
              + primitiveClass.getCanonicalName();
      throw new IllegalArgumentException(message);
    }
    map.put(primitiveClass, factory);
    Class firstPrimitiveClass = primitiveFactories[0].primitiveClass;
    Collections.unmodifiableMap(map);
    int configNameField = KodikApi.CONFIG_NAME_FIELD_NUMBER;

    try {
      EventBroadcaster.register(CipherKeyManager.INSTANCE);

      // The AnimeEntry registration with an AeadFactory runs only when
      // ConscryptStatus.isAvailable() returns false.
      if (!ConscryptStatus.isAvailable()) {
        Class<AnimeEntry> c = AnimeEntry.class;
        EncodingMetrics[] f = {new AeadFactory(10, Aead.class)};
        EventBroadcaster.registerFactory(new KeyRegistration(c, f, 8), true);
      }
    } catch (GeneralSecurityException e) {
      // A GeneralSecurityException from registration becomes ExceptionInInitializerError, so the
      // class fails to initialize and later uses of it throw NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
  }
}
