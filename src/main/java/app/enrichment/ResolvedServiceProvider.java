/*
 * Supplies a DataStore on demand: invoke passes DataStore's Kotlin class and the stored koinScope,
 * with a null third argument, to ko.c_2.A().c.d.a and returns that result as a plain Object for
 * the caller to cast.
 */
package app.enrichment;

import androidx.work.CoroutineWorker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import androidx.datastore.core.DataStore;

public final class ResolvedServiceProvider implements Function0 {

    public final int branch;
    public final po.b_2 koinScope;

    public ResolvedServiceProvider(CoroutineWorker worker, po.b_2 koinScope, int branch) {
        this.branch = branch;
        this.koinScope = koinScope;
    }

    @Override
    public final Object invoke() {
        switch (branch) {
            case 0:
                return ko.c_2.A().c.d.a(Reflection.getOrCreateKotlinClass(DataStore.class), koinScope, null);
            default:
                return ko.c_2.A().c.d.a(Reflection.getOrCreateKotlinClass(DataStore.class), koinScope, null);
        }
    }
}
