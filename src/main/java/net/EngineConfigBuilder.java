/*
 * Engine configuration with mutable OkHttpClient and SwitchLambda settings.
 */
package net;

import app.lambdas.SwitchLambda;

import okhttp3.OkHttpClient;

public final class EngineConfigBuilder extends engine.BaseEngineConfig {
    public OkHttpClient client;
    public SwitchLambda config;
}
