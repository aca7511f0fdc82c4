/*
 * Loads one of two values chosen by kind, getting its dependency from the Koin scope on each call.
 * Kind 0 loads the ProviderRegistry, and any other kind reads the language from the
 * SettingsDataStore registered under the "settings" qualifier.
 */
package app.di

import app.data.ConfigDefaults
import app.sourceimport.ProviderRegistry
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import prefs.SettingsDataStore

class ScopedLambda(private val kind: Int, private val scope: Scope) {
    suspend operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val m = scope
                return m.get<ProviderRegistry>(ProviderRegistry::class, null, null).load()
            }
            else -> {
                val m = scope
                return ConfigDefaults.readLanguage(
                    m.get(SettingsDataStore::class, named("settings"), null)
                )
            }
        }
    }
}
