package config;

import app.database.Transaction;

/**
 * Takes a transaction but keeps nothing from it; the constructor has no effect.
 */
public final class ConfigHolder {
    public ConfigHolder(Transaction transaction) {
    }
}
