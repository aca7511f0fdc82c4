/*
 * A zero-argument function whose result is chosen by an integer kind fixed at construction. Each
 * kind returns a different value: a shared instance, a fresh object (map state, HTTP client or
 * builder, view-model factory, state holder), a Koin lookup or a constant. The Koin kinds read
 * KoinContext.app on every call, so they work only after the Koin application has been started.
 * Kind 16 builds a lazy value around a second ModuleProvider of kind 17, so one instance can hand
 * another its work.
 */
package app.compose;

import androidx.lifecycle.d1;

import com.example.myapplication.VetroApplication;

import context.KoinContext;

import deferred.LazyValue;

import definitions.DefinitionLambda;

import images.ImageLocals;

import injection.KoinApp;

import java.util.LinkedHashMap;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import locals.LocalValue;

import maps.MapLocals;
import maps.MapState;

import material.MaterialColors;
import material.MaterialLocals;

import app.net.body.TaskCompletionCallback;

import network.ApiClient3;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import panels.PanelLocals;

import preferences.PreferenceDefaults;

import runtime.ComposerKt;
import runtime.CompositionKey;
import runtime.CompositionLocal;

import scope.Scope;

import screens.ScreenViewModel;

import settings.SettingsDefaults;

import app.ui.SwitchFunction;

import state.AuthRepository;
import state.LoadingState2;

import app.sync.EventFilter;

import text.TextLocal;

import theme.LoadingDefaults;

import time.TimeZones;

import viewmodel.FactoryBuilder;

import widgets.WidgetDefaults;
import widgets.WidgetLocals;

public final class ModuleProvider implements Function0 {
    /**
     * Selects the branch of invoke and is set once in the constructor. Values 0 to 28 have their
     * own case, and any other value falls to the default branch, which returns Boolean.TRUE.
     */
    public final int kind;

    public ModuleProvider(int i) {
        kind = i;
    }

    @Override
    public final Object invoke() {
        // Kinds 2, 5, 6, 10, 12 and 13 build a new object on every call. The other kinds return a
        // shared instance, a Koin-resolved object or a constant.
        switch (this.kind) {
            case 0:
                CompositionKey defaults = DefaultsHolder.defaults;
                return EmptyCallback.instance;
            case 1:
                TextLocal textLocal = LoadingDefaults.textLocal;
                return null;
            case 2:
                return new MapState(new LinkedHashMap());
            case 3:
                CompositionKey mapKey = MapLocals.local;
                return null;
            case 4:
                CompositionLocal imageLocal = ImageLocals.local;
                return null;
            case 5:
                return new d1();
            case 6:
                FactoryBuilder factoryBuilder = new FactoryBuilder(0);
                // The ScreenViewModel initializer (SwitchFunction kind 9) is added before build,
                // so the built factory includes it.
                factoryBuilder.addInitializer(Reflection.a.getOrCreateKotlinClass(ScreenViewModel.class), new SwitchFunction(9));
                return factoryBuilder.build();
            case 7:
                CompositionLocal loadingLocal = LoadingState2.local;
                return AuthRepository.instance;
            case 8:
                CompositionLocal widgetLocal = WidgetLocals.local;
                return null;
            case 9:
                return WidgetDefaults.create();
            case 10:
                // Kind 10 builds a client from a fresh default builder. Kind 12 returns an unbuilt
                // builder for the caller to configure.
                return new OkHttpClient(new OkHttpClient.Builder());
            case 11:
                CompositionKey panelKey = PanelLocals.local;
                return null;
            case 12:
                return new OkHttpClient.Builder();
            case 13:
                // A new state holder whose initial value is null.
                return ComposerKt.stateOf(null);
            case 14:
                ApiClient3.Companion companion = ApiClient3.Companion;
                return ApiClient3.defaultInstance;
            case 15:
                // Kinds 15, 16, 17, 21 and 22 all throw IllegalStateException while
                // KoinContext.app is null. Calling them before the Koin application starts fails
                // fast instead of returning a half-made value.
                KoinApp koinApp = KoinContext.app;
                if (koinApp == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                DefinitionLambda definitionLambda = new DefinitionLambda(14);
                // Resolution is deferred: the LazyValue keeps the app and DefinitionLambda 14
                // rather than resolving anything now.
                return new LazyValue(koinApp, definitionLambda);
            case 16:
                KoinApp koinApp2 = KoinContext.app;
                if (koinApp2 == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                Scope rootScope = koinApp2.container.rootScope;
                // The lazy value gets kind 17 as its supplier, which re-reads KoinContext.app and
                // repeats the started check when it runs.
                ModuleProvider moduleProvider = new ModuleProvider(17);
                return new LazyValue(rootScope, moduleProvider);
            case 17:
                KoinApp koinApp3 = KoinContext.app;
                if (koinApp3 == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                return koinApp3.container.rootScope;
            case 18:
                return Unit.INSTANCE;
            case 19:
                return Unit.INSTANCE;
            case 20:
                return Unit.INSTANCE;
            case 21:
                int i3 = VetroApplication.initMarker;
                KoinApp koinApp4 = KoinContext.app;
                if (koinApp4 == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                // Looks up the OkHttpClient registered in the root scope, passing null for both
                // remaining arguments, and returns it typed as a Call.Factory.
                return (Call.Factory) koinApp4.container.rootScope.get(Reflection.a.getOrCreateKotlinClass(OkHttpClient.class), null, null);
            case 22:
                int i4 = VetroApplication.initMarker;
                KoinApp koinApp5 = KoinContext.app;
                if (koinApp5 == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                // Same lookup as kind 21, but for the EventFilter type.
                return (EventFilter) koinApp5.container.rootScope.get(Reflection.a.getOrCreateKotlinClass(EventFilter.class), null, null);
            case 23:
                return SettingsDefaults.instance;
            case 24:
                return PreferenceDefaults.instance;
            case 25:
                TimeZone timeZone = TimeZones.defaultZone;
                // Returns the current wall-clock time in epoch milliseconds, boxed as a Long.
                return Long.valueOf(System.currentTimeMillis());
            case 26:
                return TaskCompletionCallback.instance;
            case 27:
                return MaterialColors.build(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 65535);
            case 28:
                CompositionKey colorsKey = MaterialColors.local;
                return Boolean.TRUE;
            default:
                LocalValue materialLocal = MaterialLocals.local;
                return Boolean.TRUE;
        }
    }
}
