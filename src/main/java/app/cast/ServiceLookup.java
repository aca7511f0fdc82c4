/*
 * Deferred lookup run through invoke: it asks the root scope of the Koin container reachable from
 * the stored service for one dependency, chosen by kind.
 */
package app.cast;

import com.example.myapplication.media.remote.RemotePlaybackService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import app.draw.AppCoroutineScope;

public final class ServiceLookup implements Function0 {
    public final int kind;
    public final RemotePlaybackService service;

    public ServiceLookup(RemotePlaybackService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0:
                // The container is queried again on each invoke call, not once at construction.
                return ComponentCallbackExtKt.getKoin(this.service).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ActivityViewModel.class), null, null);
            // Any kind other than 0, not only 1, resolves AppCoroutineScope; kind 0 resolves
            // ActivityViewModel.
            default:
                return ComponentCallbackExtKt.getKoin(this.service).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AppCoroutineScope.class), null, null);
        }
    }
}
