package app.di

import app.data.ConfigDefaults
import app.sourceimport.ProviderRegistry
import k5.g_2
import po.b_2
import so.a_2

class ScopedLambda(private val kind: Int, private val scope: a_2) {
    /**
     * Kind 0 loads the provider registry; any other kind loads config defaults from the
     * "settings"-qualified instance.
     */
    suspend operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val m = scope
                return m.a<ProviderRegistry>(ProviderRegistry::class, null, null).load()
            }
            else -> {
                val m = scope
                return ConfigDefaults.load(
                    m.a(g_2::class, b_2("settings"), null)
                )
            }
        }
    }
}
