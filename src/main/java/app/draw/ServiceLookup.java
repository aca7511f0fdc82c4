/*
 * Fetches a dependency from Koin on demand: each invoke asks the activity's Koin instance for its
 * root scope and resolves the class chosen by kind. Nothing is cached in this object, so every
 * call repeats the whole lookup.
 */
package app.draw;

import com.example.myapplication.MainActivity;

import app.rates.MediaLibrary;
import io.github.jan.supabase.SupabaseClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;

/**
 * Resolves an injected service from the activity's Koin scope.
 */
public final class ServiceLookup implements Function0 {
    /**
     * Selects the service: 0 resolves MediaLibrary, any other value resolves SupabaseClient.
     */
    public final int kind;
    public final MainActivity activity;

    public ServiceLookup(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
                switch (kind) {
                    case 0: {
                    // The two null arguments mean no qualifier and no parameters, so the
                    // unqualified definition registered for the class is resolved.
                    return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(MediaLibrary.class), null, null);
                    }
                    default: {
                    return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(SupabaseClient.class), null, null);
                    }
                }
            }
}
