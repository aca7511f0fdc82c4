/*
 * On each invoke, this Function0 looks up one dependency by Kotlin class through the ko.c_2.A()
 * chain and returns it untyped. The index fixed at construction picks which class is looked up.
 */
package ai.translate;

import androidx.work.CoroutineWorker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import services.WorkerService;
import app.manga.source.MangaSourceEngine;

/**
 * Resolves one of the worker's dependencies from the DI container, chosen by index.
 */
public final class ServiceLocator implements Function0 {
    public final int dependencyIndex;

    public ServiceLocator(CoroutineWorker coroutineWorker, int i) {
        this.dependencyIndex = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object dependency;
        int i = this.dependencyIndex;
        // Index 0 selects CompanionHolder and 1 selects MangaSourceEngine. Any other value,
        // including a negative one, falls to WorkerService, so an unexpected index still yields a
        // lookup rather than failing the switch.
        switch (i) {
            case 0:
                dependency = ko.c_2.A().c.d.a(Reflection.getOrCreateKotlinClass(CompanionHolder.class), null, null);
                break;
            case 1:
                dependency = ko.c_2.A().c.d.a(Reflection.getOrCreateKotlinClass(MangaSourceEngine.class), null, null);
                break;
            default:
                dependency = ko.c_2.A().c.d.a(Reflection.getOrCreateKotlinClass(WorkerService.class), null, null);
                break;
        }
        return dependency;
    }
}
