/*
 * Resolves a dependency from the Koin scope of a DownloadedPlayerActivity. Variant 0 yields
 * EpisodeProgressStore and any other variant yields TrackingDependencies, with no qualifier or
 * parameters.
 */
package app.player3;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;

import app.playback.sync.EpisodeProgressStore;
import app.playback.sync.TrackingDependencies;

public final class KoinResolver implements Function0 {
    public final int variant;
    public final DownloadedPlayerActivity activity;

    public KoinResolver(DownloadedPlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Each invoke looks the type up again; whether the same instance comes back depends on how
        // the Koin module declares it.
        switch (variant) {
            case 0:
                return AndroidKoinScopeExtKt.getKoinScope(activity).get(Reflection.getOrCreateKotlinClass(EpisodeProgressStore.class), null, null);
            default:
                return AndroidKoinScopeExtKt.getKoinScope(activity).get(Reflection.getOrCreateKotlinClass(TrackingDependencies.class), null, null);
        }
    }
}
