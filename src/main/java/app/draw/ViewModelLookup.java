/*
 * Zero-argument lookup that, on each invoke, resolves from the activity's Koin root scope either
 * LocalDataSource (clickLambda 0) or AppUpdater (any other value, including negatives), with no
 * qualifier and no parameters.
 */
package app.draw;

import com.example.myapplication.MainActivity;

import app.data.LocalDataSource;

import app.update.AppUpdater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.ComponentCallbackExtKt;

/**
 * Resolves the local data source or the updater from the activity's Koin scope.
 */
public final class ViewModelLookup implements Function0 {
    public final int clickLambda;
    public final MainActivity activity;

    public ViewModelLookup(MainActivity activity, int clickLambda) {
        this.clickLambda = clickLambda;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
                switch (clickLambda) {
                    case 0: {
                    // Nothing is cached in this object; every call goes through getKoin again and
                    // repeats the full root-scope resolution.
                    return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(LocalDataSource.class), null, null);
                    }
                    default: {
                    return ComponentCallbackExtKt.getKoin(this.activity).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AppUpdater.class), null, null);
                    }
                }
            }
}
