/*
 * Creates one composition key at class load, backed by ProviderFactory kind 0, and exposes it both
 * as a public field and through getInstance.
 */
package app.compose;

import runtime.CompositionKey;

public abstract class InstanceHolder {
    public static final CompositionKey instance;

    static {
        ProviderFactory providerFactory = new ProviderFactory(0);
        instance = new CompositionKey(providerFactory);
    }

    public static final CompositionKey getInstance() {
        return instance;
    }
}
