/*
 * Builds one ModuleAccess at class load. A fresh instance is handed to SwitchFunction kind 8 to be
 * filled in before it is published as registry.
 */
package extractors;

import modules.ModuleAccess;

import app.ui.SwitchFunction;

public abstract class ModuleRegistry {
    public static final ModuleAccess registry;

    static {
        SwitchFunction switchFunction = new SwitchFunction(8);
        ModuleAccess moduleAccess = new ModuleAccess();
        switchFunction.invoke(moduleAccess);
        registry = moduleAccess;
    }

    public static final ModuleAccess getRegistry() {
        return registry;
    }
}
