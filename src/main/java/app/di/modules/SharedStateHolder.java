/*
 * Builds one Koin Module when the class loads by running SwitchFunction 17 on it. getInstance
 * returns that same stored module on every call.
 */
package app.di.modules;

import app.ui.SwitchFunction;

import org.koin.core.module.Module;

public abstract class SharedStateHolder {
    public static final Module instance;
    static {
        SwitchFunction definition = new SwitchFunction(17);
        Module module = new Module();
        definition.invoke(module);
        instance = module;
    }

    public static final Module getInstance() {
        return instance;
    }
}
