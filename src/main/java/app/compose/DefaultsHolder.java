/*
 * Builds one composition key at class load, whose provider is ModuleProvider kind 0; invoking it
 * returns EmptyCallback.instance.
 */
package app.compose;

import runtime.CompositionKey;

public abstract class DefaultsHolder {
    public static final CompositionKey defaults;

    static {
        ModuleProvider moduleProvider = new ModuleProvider(0);
        defaults = new CompositionKey(moduleProvider);
    }
}
