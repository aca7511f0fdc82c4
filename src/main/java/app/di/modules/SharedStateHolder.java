package app.di.modules;

import app.ui.SwitchFunction;

import mo.a_2;

/**
 * Holds one module instance, built and configured once in the static initializer before any caller
 * can read it.
 */
public abstract class SharedStateHolder {
    public static final a_2 instance;
    static {
        SwitchFunction definition = new SwitchFunction(17);
        a_2 module = new a_2();
        definition.invoke(module);
        instance = module;
    }

    public static final a_2 getInstance() {
        return instance;
    }
}
