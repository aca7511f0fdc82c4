/*
 * Resolves one dependency from Koin's root scope, choosing the requested type by the kind number
 * given at construction. The activity serves only as the ComponentCallbacks handle for reaching
 * the Koin instance. Nothing is cached here, so each invoke performs a fresh lookup, and whether
 * that yields a shared or a new object depends on the Koin definition of that type. The result is
 * returned as Object, so the caller must cast it to the type that matches its kind.
 */
package app.player;

import com.example.myapplication.media.prefs.PlayerPreferenceStore;
import com.example.myapplication.media.intelligence.IntelligenceService;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import app.cast.ActivityViewModel;
import app.draw.AppCoroutineScope;
import app.media.gateway.Resolver;
import app.playback.sync.EpisodeProgressStore;
import app.playback.sync.TrackingDependencies;
import app.language.SubtitleRepository;
import app.media.ModelStore;
import app.media.ApiSession;
import app.media.TranscriptionRouter;
import app.enrichment.EnrichmentScheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import okhttp3.OkHttpClient;

public final class KoinServiceProvider implements Function0 {
    public final int kind;
    public final StreamPlayerActivity activity;

    /**
     * kind must match the type the caller will cast to. A mismatch surfaces as a
     * ClassCastException at the caller, not here.
     */
    public KoinServiceProvider(StreamPlayerActivity streamPlayerActivity, int kind) {
        this.kind = kind;
        this.activity = streamPlayerActivity;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 11 each map to a distinct type, for example 5 to OkHttpClient. Any other
        // value, including negatives or 12 and above, falls to the default and yields
        // EnrichmentScheduler.
        switch (this.kind) {
            case 0:
                // Each branch asks for its type with no qualifier and no parameters, and Koin
                // throws if that type has no root-scope definition.
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(PlayerPreferenceStore.class), null, null);
            case 1:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ActivityViewModel.class), null, null);
            case 2:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(IntelligenceService.class), null, null);
            case 3:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AppCoroutineScope.class), null, null);
            case 4:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(Resolver.class), null, null);
            case 5:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null);
            case 6:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(EpisodeProgressStore.class), null, null);
            case 7:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(TrackingDependencies.class), null, null);
            case 8:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(SubtitleRepository.class), null, null);
            case 9:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ModelStore.class), null, null);
            case 10:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ApiSession.class), null, null);
            case 11:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(TranscriptionRouter.class), null, null);
            // The default absorbs every unlisted kind, so adding a new type means adding a case
            // before it rather than relying on a new number.
            default:
                return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(EnrichmentScheduler.class), null, null);
        }
    }
}
