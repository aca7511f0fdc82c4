/*
 * Function0 that acts on state according to id. Id 0 starts authentication on an AppLockActivity.
 * Id 1 fetches the EnrichmentScheduler from a MangaReaderActivity's Koin scope. Every other id
 * returns an empty List array sized to a Flow array.
 */
package app.biometriclock;

import com.example.myapplication.manga.ui.MangaReaderActivity;
import com.example.myapplication.security.AppLockActivity;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;

import app.enrichment.EnrichmentScheduler;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.Flow;

public final class StartupAction implements Function0 {
    /**
     * State is cast to a different type per id, so it must match the id or invoke throws
     * ClassCastException.
     */
    public final Object state;
    public final int id;

    @Override
    public final Object invoke() {
        int n = this.id;
        Object obj = this.state;
        switch (n) {
            case 0: {
                ((AppLockActivity)obj).authenticate();
                return Unit.INSTANCE;
            }
            case 1: {
                return AndroidKoinScopeExtKt.getKoinScope((MangaReaderActivity)obj).get(Reflection.getOrCreateKotlinClass(EnrichmentScheduler.class), null, null);
            }
        }
        // Elements start as null; for example, three flows give a length-3 array of nulls.
        return new List[((Flow[])obj).length];
    }

    public StartupAction(Object object, int n) {
        this.id = n;
        this.state = object;
    }
}
