/*
 * Holds two separate ProvidedLocal constants, each created with its own DefaultFactory built from
 * argument 26.
 */
package codec;

import callbacks.ProvidedLocal;

import defaults.DefaultFactory;

public abstract class ServiceLocator {
    public static final ProvidedLocal PRIMARY = new ProvidedLocal(new DefaultFactory(26));
    public static final ProvidedLocal SECONDARY = new ProvidedLocal(new DefaultFactory(26));
}
