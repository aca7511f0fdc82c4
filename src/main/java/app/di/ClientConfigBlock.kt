package app.di

import clientplugins.CookiesPluginKey
import clientplugins.DetailRowMapper
import app.seasons.ConfigLambda
import httpclient.HttpClientBuilder
import httpengine.EngineConfigBuilder
import injection.KoinScope
import logging.LoggingPluginKey
import okhttp3.OkHttpClient
import retry.RetryPluginKey

/**
 * Configuration block for an HTTP client or its engine; [variant] selects which setup runs.
 */
class ClientConfigBlock(@JvmField val scope: KoinScope, @JvmField val variant: Int) : (Any) -> Unit {
    /**
     * Variants 0, 1, 2, 6, 7 and 8 expect an HttpClientBuilder and the rest expect an
     * EngineConfigBuilder; any other argument type fails the cast with ClassCastException.
     */
    override fun invoke(o: Any) {
        when (variant) {
            0 -> {
                val builder = o as HttpClientBuilder
                // Each client variant nests a second instance of this class for its engine,
                // pairing 0→4, 1→3, 2→5, 6→10, 7→11 and 8→9, so the engine variants only ever run
                // as those nested blocks.
                builder.engine(ClientConfigBlock(scope, 4))
                // Variants 0, 1 and 2 differ only in which engine variant they pair with, and only
                // these three set shouldThrowTimeouts to false.
                builder.shouldThrowTimeouts = false
            }
            1 -> {
                val builder = o as HttpClientBuilder
                builder.engine(ClientConfigBlock(scope, 3))
                builder.shouldThrowTimeouts = false
            }
            2 -> {
                val builder = o as HttpClientBuilder
                builder.engine(ClientConfigBlock(scope, 5))
                builder.shouldThrowTimeouts = false
            }
            3 -> {
                val builder = o as EngineConfigBuilder
                // Every engine variant resolves the OkHttpClient from the same scope with no
                // qualifier or parameters, so all the clients built here share whatever that scope
                // provides.
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            4 -> {
                val builder = o as EngineConfigBuilder
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            5 -> {
                val builder = o as EngineConfigBuilder
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            6 -> {
                val builder = o as HttpClientBuilder
                builder.engine(ClientConfigBlock(scope, 10))
                builder.install(LoggingPluginKey, ConfigLambda(22))
                builder.install(CookiesPluginKey, ConfigLambda(23))
                builder.install(DetailRowMapper, ConfigLambda(24))
            }
            7 -> {
                val builder = o as HttpClientBuilder
                builder.engine(ClientConfigBlock(scope, 11))
                builder.install(DetailRowMapper, ConfigLambda(25))
            }
            8 -> {
                val builder = o as HttpClientBuilder
                builder.engine(ClientConfigBlock(scope, 9))
                builder.install(RetryPluginKey, ConfigLambda(18))
                builder.install(LoggingPluginKey, ConfigLambda(19))
                builder.install(CookiesPluginKey, ConfigLambda(20))
                builder.install(DetailRowMapper, ConfigLambda(21))
            }
            9 -> {
                val builder = o as EngineConfigBuilder
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            10 -> {
                val builder = o as EngineConfigBuilder
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
            else -> {
                val builder = o as EngineConfigBuilder
                builder.engineFactory = scope.get(OkHttpClient::class, null, null) as OkHttpClient
            }
        }
    }
}
