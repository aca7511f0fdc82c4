/*
 * The constructor accepts a transaction but keeps nothing, so the class holds no state.
 */
package config;

import app.cash.sqldelight.Transacter;

public final class ConfigHolder {
    public ConfigHolder(Transacter.Transaction transaction) {
    }
}
