/*
 * Packs many unrelated suspend bodies into one callable object. An integer case index picks the
 * body that runs. Two untyped constructor arguments, plus the receiver passed at call time, supply
 * that body's inputs, and each is cast to the type the case expects. Callers pass an instance
 * around as a suspend function from Any? to Any?, and invoking it goes through run. Some cases
 * build further instances of this class: case 8 launches case 22, which runs case 21 for each
 * combined input. A wrong argument or receiver type fails with ClassCastException at the cast.
 */
package theme

import android.util.Log
import android.view.View
import app.splash.StartupTask
import app.splash.StartupViewModel
import cleanup.CleanupTask
import com.example.myapplication.VetroApplication
import com.example.myapplication.domain.enrichment.LiveMaintenanceWorker
import com.example.myapplication.worker.SeasonEpisodesWorker
import com.phnem.vetro.R
import core.AppSettings
import app.update.AppUpdater
import flows.MappedFlow
import hidden.HiddenItemsUpdater
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import maintenance.LiveMaintenanceScheduler
import maintenance.MaintenanceStatus
import model.MediaItem
import overlay.OverlayState
import overlay.StateReader
import polling.Poller
import recommendations.RecommendationRefresher
import settings.RecommendationSettings
import app.data.LegacyStorageMigrator
import storage.MaintenanceKeys
import storage.MigrationResult
import storage.PreferenceCache

/**
 * The suppression covers the unchecked casts of the untyped arguments to generic flow and function
 * types; many cases read only one of firstArg and secondArg.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineTask(
    val caseIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(receiver: Any?): Any? = run(receiver)

    /**
     * Any index outside 0 to 27, negative ones included, runs case 28. Only cases 0, 6, 11, 13,
     * 16, 19, 21 and 23 use the receiver; the others ignore it.
     */
    suspend fun run(receiver: Any?): Any? = when (caseIndex) {
        0 -> runCase0(receiver as CoroutineScope)
        1 -> runCase1()
        2 -> runCase2()
        3 -> runCase3()
        4 -> runCase4()
        5 -> runCase5()
        6 -> runCase6(receiver as CoroutineScope)
        7 -> runCase7()
        8 -> runCase8()
        9 -> runCase9()
        10 -> runCase10()
        11 -> runCase11(receiver as CoroutineScope)
        12 -> runCase12()
        13 -> runCase13(receiver as k5.j0_2)
        14 -> runCase14()
        15 -> runCase15()
        16 -> runCase16(receiver as k5.k0_2)
        17 -> runCase17()
        18 -> runCase18()
        19 -> runCase19(receiver as ProducerScope<Any?>)
        20 -> runCase20()
        21 -> runCase21(receiver as Triple<*, *, *>)
        22 -> runCase22()
        23 -> runCase23(receiver as CoroutineScope)
        24 -> runCase24()
        25 -> runCase25()
        26 -> runCase26()
        27 -> runCase27()
        else -> runCase28()
    }

    private suspend fun runCase0(scope: CoroutineScope) {
        val node = secondArg as RippleNode
        // Suspends while the interaction flow is collected, and each emission goes to
        // ActionCollector variant 0 along with the node and this scope.
        node.interactionSource.a.collect(ActionCollector(0, node, scope))
    }

    private suspend fun runCase1() {
        val viewModel = secondArg as StartupViewModel
        // Failures are ignored; the result is not needed here.
        runCatching {
            viewModel.appUpdateManager.checkForUpdate(false, 600000L)
        }
    }

    private suspend fun runCase2(): Any? {
        val scope: CoroutineScope = firstArg as bl.f_2
        val job = scope.coroutineContext[Job]
        // Throws before doing any work if the scope carries no Job or its Job is no longer active;
        // otherwise the scope's n call on secondArg is the result.
        if (job == null || !job.isActive) {
            throw bl.a_2(0)
        }
        return (scope as cl.g_2).n(secondArg as ml.d_2)
    }

    private suspend fun runCase3() {
        val state = firstArg as e0.r0_2
        // When state.b is true the sign is -1, so the offset derived from state.a is mirrored
        // before it is applied to the target.
        val sign = if (state.b) -1.0f else 1.0f
        val target = (secondArg as e0.c4_2).e0_3
        val offset = b4.q_2.f(state.a, sign)
        target.b(offset, false)
    }

    private suspend fun runCase4() {
        val flow = firstArg as StateFlow<Any?>
        // Collecting a StateFlow never completes normally, so this case suspends until its
        // coroutine is cancelled.
        flow.collect(f3.m2_2(secondArg as f3.n2_2, 0))
    }

    private suspend fun runCase5() {
        val recomposer = firstArg as o1.h2_2
        val view = secondArg as View
        try {
            // Suspends until recomposer.u emits a value the predicate accepts; the finally block
            // runs on success, error or cancellation alike.
            recomposer.u.first(el.e_2(2, null, 2) as suspend (Any?) -> Boolean)
        } finally {
            // Detach the composition context only if it still belongs to this recomposer.
            if (f3.v3_2.a(view) == recomposer) {
                view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
            }
        }
    }

    private suspend fun runCase6(scope: CoroutineScope) {
        val session = secondArg as fc.t_2
        // use closes session.k when the block returns or throws, so it is released even if c fails
        // or the coroutine is cancelled.
        session.k.use {
            fc.t_2.c(session, scope)
        }
    }

    private suspend fun runCase7() {
        // A new list for each run is handed to ActionCollector variant 1, so no interactions carry
        // over between runs.
        val interactions = ArrayList<Any?>()
        val sharedFlow = (firstArg as g0.i_2).a
        sharedFlow.collect(ActionCollector(1, interactions, secondArg as o1.e1))
    }

    private suspend fun runCase8() {
        val application = firstArg as VetroApplication
        val koin = (secondArg as fo.a_2).c
        // Everything below waits 5000 ms and then runs in order: the named work call, refresher
        // start, periodic maintenance enqueue, scheduler start, settings application and updater
        // start.
        delay(5000L)
        ga.r_2.H(application).F("AiRecommendationWork")

        val refresher = koin.d.a(RecommendationRefresher::class, null, null) as RecommendationRefresher
        // The started flag limits the refresher pipeline to one launch per refresher instance,
        // even if this case runs again.
        if (!refresher.started) {
            refresher.started = true
            val data = refresher.dataStore.data
            val settingsFlow = (MappedFlow(data, 11) as Flow<Any?>).distinctUntilChanged()
            refresher.scope.launch {
                // Case 22 runs in the refresher's own scope, so its lifetime follows that scope,
                // not this coroutine.
                CoroutineTask(22, refresher, settingsFlow).run(this)
            }
        }

        val scheduler = koin.d.a(LiveMaintenanceScheduler::class, null, null) as LiveMaintenanceScheduler
        val constraints = fa.d_2(2, false, false, false, false, -1L, -1L, LinkedHashSet<Any?>().toSet())
        // Runs every 6 hours.
        val builder: fa.b0_2 = fa.y_2(LiveMaintenanceWorker::class.java, 6L)
        (builder.b_3 as oa.o_2).j = constraints
        val request = builder.b() as fa.z_2
        // The request is passed to G under the unique name LiveMaintenancePeriodic together with
        // mode 2.
        ga.r_2.H(scheduler.context).G("LiveMaintenancePeriodic", 2, request)
        scheduler.scope.launch(block = StartupTask(scheduler, null, 2) as suspend CoroutineScope.() -> Unit)
        scheduler.start()

        w9.a_2.U(application, (koin.d.a(AppSettings::class, null, null) as AppSettings).load())
        (koin.d.a(AppUpdater::class, null, null) as AppUpdater).start()
    }

    private suspend fun runCase9() {
        val scheduler = secondArg as LiveMaintenanceScheduler
        val preferences = runCatching {
            scheduler.dataStore.data.first() as n5.a_2
        }.getOrNull() ?: return
        // Status is restored only when the stored flag is exactly true. A failed read returns
        // early, and a missing count gives MaintenanceStatus(0).
        if (preferences.c(MaintenanceKeys.flag) == true) {
            scheduler.status.value = MaintenanceStatus((preferences.c(MaintenanceKeys.count) as Int?) ?: 0)
        }
    }

    private suspend fun runCase10(): Any? {
        val worker = secondArg as SeasonEpisodesWorker
        runCatching {
            worker.episodeRepository.syncSeasons(15)
        }.exceptionOrNull()?.printStackTrace()
        return fa.o_2.b()
    }

    private suspend fun runCase11(scope: CoroutineScope) {
        val node = secondArg as j1.a_2
        // Same pattern as case 0, using collector variant 2 and node F's flow.
        node.F.a.collect(ActionCollector(2, node, scope))
    }

    private suspend fun runCase12() {
        val sharedFlow = (firstArg as g0.i_2).a
        sharedFlow.collect(f3.m2_2(secondArg as c2.x_2, 1))
    }

    private suspend fun runCase13(initializer: k5.j0_2) {
        k5.f_2.a(secondArg as List<*>, initializer)
    }

    private suspend fun runCase14(): Any? {
        val update = secondArg as k5.k0_2
        val store = firstArg as k5.z_2
        // Dispatches on the state read from g. A c_2 state runs the update at once. An i0_2 state
        // rethrows its stored error, and an l0_2 state throws IllegalStateException. Any other
        // state that is neither m0_2 nor v0_2 ends in NoWhenBranchMatchedException.
        val state = store.g.r()
        if (state is k5.c_2) {
            return store.h().b(k5.w_2(store, update.d, update.a, null))
        }
        if (state !is k5.m0_2 && state !is k5.v0_2) {
            if (state is k5.i0_2) {
                throw state.b
            }
            if (state is k5.l0_2) {
                throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            }
            throw NoWhenBranchMatchedException()
        }
        // Only retry the read when the failed state is the one this update saw.
        if (state !== update.c) {
            throw (state as k5.m0_2).b
        }
        // The store's e runs first, then the same b call as the c_2 branch.
        k5.z_2.e(store)
        return store.h().b(k5.w_2(store, update.d, update.a, null))
    }

    private suspend fun runCase15(): Any? {
        val block = firstArg as suspend (Any?) -> Any?
        val value = (secondArg as k5.c_2).b
        // Applies the caller's block to the value held by the c_2 state and returns the block's
        // result.
        return block(value)
    }

    private suspend fun runCase16(update: k5.k0_2) {
        k5.z_2.c(secondArg as k5.z_2, update)
    }

    private suspend fun runCase17() {
        val driver = secondArg as k5.o0_2
        // The counter must be positive on entry, or check throws IllegalStateException.
        check((driver.d.h as AtomicInteger).get() > 0)
        // Handle queued messages until the pending counter drops to zero.
        do {
            // Throws CancellationException if driver.a is cancelled, before the next receive
            // suspends. Example: with the counter at 3, three messages are received and handled
            // before the loop ends.
            driver.a.ensureActive()
            val handler = driver.b as suspend (Any?) -> Any?
            val message = driver.c.receive()
            handler(message)
        } while ((driver.d.h as AtomicInteger).decrementAndGet() != 0)
    }

    private suspend fun runCase18() {
        val updater = firstArg as HiddenItemsUpdater
        val store = updater.store
        val items = secondArg as List<MediaItem>
        // Replaces the whole hidden set with the ids: duplicates collapse in toSet, and an empty
        // list gives an empty set.
        store.setHidden(items.map { it.id }.toSet())
    }

    private suspend fun runCase19(producer: ProducerScope<Any?>) {
        val controller = secondArg as la.c_2
        val listener = la.b_2(controller, producer)
        val tracker = controller.a
        // Adding, checking the size and reading the initial state share tracker.c's lock. A
        // listener already in the set is not added again and gets no initial value.
        synchronized(tracker.c) {
            if (tracker.d.add(listener)) {
                // The first listener starts tracking and reads the initial state.
                if (tracker.d.size == 1) {
                    tracker.e = tracker.a()
                    fa.q_2.c()
                    Objects.toString(tracker.e)
                    tracker.c()
                }
                // The new listener gets the current state, which is ka.b_2 wrapping controller.a()
                // when controller.c accepts tracker.e and ka.a_2.a otherwise.
                val state = if (controller.c(tracker.e)) ka.b_2(controller.a()) else ka.a_2.a
                // trySend is needed because a suspending send cannot be called inside a
                // synchronized block.
                producer.channel.trySend(state)
            }
        }
        // Keeps the producer open until its channel is closed or cancelled, then runs the e3.s1_2
        // callback with the controller and listener.
        producer.awaitClose(e3.s1_2(2, controller, listener) as () -> Unit)
    }

    private suspend fun runCase20() {
        jb.g_2.l(firstArg as y2.c0_2, n0.e_2(secondArg as n0.e0_2, null))
    }

    private suspend fun runCase21(inputs: Triple<*, *, *>) {
        // The third component only decides the flag passed to refresh: an empty list gives false.
        val (items, settings, extras) = inputs
        val refresher = secondArg as RecommendationRefresher
        refresher.refresh(
            items as List<*>,
            settings as RecommendationSettings,
            (extras as List<*>).isNotEmpty()
        )
    }

    @OptIn(FlowPreview::class)
    private suspend fun runCase22() {
        val refresher = firstArg as RecommendationRefresher
        // combine waits until all three sources have emitted, then emits again whenever any one of
        // them emits. The one-second debounce turns a burst of library changes into one emission.
        val inputs = combine(
            refresher.library.observeItems(null).debounce(1000L),
            secondArg as Flow<Any?>,
            refresher.watchHistory.items
        ) { items, settings, extras -> Triple(items, settings, extras) }
        // collectLatest cancels a refresh still in progress when newer inputs arrive.
        inputs.collectLatest {
            CoroutineTask(21, null, refresher).run(it)
        }
    }

    private suspend fun runCase23(scope: CoroutineScope) {
        val poller = secondArg as Poller
        if (!scope.isActive) return
        // The first launch comes one full interval after start. Launches are not awaited, so a
        // slow run can overlap the next. Example: a 1000 ms interval launches at about 1 s, 2 s
        // and 3 s.
        delay(poller.config.interval)
        while (scope.isActive) {
            scope.launch(block = a0.l1_2(poller, null, 29) as suspend CoroutineScope.() -> Unit)
            if (!scope.isActive) break
            delay(poller.config.interval)
        }
    }

    private suspend fun runCase24() {
        val state = firstArg as m1.k_2
        val flow = o1.h_2.A(StateReader(state, 0))
        // Each value read through StateReader variant 0 goes to m2_2 variant 5 with secondArg.
        flow.collect(f3.m2_2(secondArg as o1.e1, 5))
    }

    private suspend fun runCase25() {
        val animatable = secondArg as a0.d_2
        // Ordinals 0 and 1 snap to 0 with no animation, and only when the value is not already 0.
        // Ordinals 2 and 3 animate to 1 with spec arguments 0.7 and 250. Ordinal 4 animates to 0
        // with 0.6 and 170.
        when ((firstArg as OverlayState).ordinal) {
            0, 1 -> if ((animatable.d() as Number).toFloat() != 0.0f) {
                animatable.f(0.0f)
            }
            2, 3 -> a0.d_2.c(animatable, 1.0f, a0.e_2.o(0.7f, 250.0f, 4, null), null, null, 12)
            4 -> a0.d_2.c(animatable, 0.0f, a0.e_2.o(0.6f, 170.0f, 4, null), null, null, 12)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private suspend fun runCase26() {
        val state = firstArg as m1.k_2
        val flow = o1.h_2.A(StateReader(state, 1)).distinctUntilChanged()
        // distinctUntilChanged drops repeated reads, so the view handler runs only when the value
        // changes.
        flow.collect(f3.m2_2(secondArg as View, 6))
    }

    private suspend fun runCase27() {
        val data = (firstArg as k5.g_2).data
        // Mapped preference data reaches the cache only when it differs from the previous mapped
        // value.
        val flow = (MappedFlow(data, 12) as Flow<Any?>).distinctUntilChanged()
        flow.collect(f3.m2_2(secondArg as PreferenceCache, 7))
    }

    private suspend fun runCase28(): Any? {
        val migrator = secondArg as LegacyStorageMigrator
        // A set flag with legacy images still present counts as an unfinished migration. Clearing
        // the flag makes the next check false, so migrate runs again.
        if (migrator.isMigrationFlagSet() && migrator.hasLegacyImages(migrator.paths.legacyImagesDir)) {
            Log.w(
                "LegacyStorageMigrator",
                "Migration flag set but legacy images remain \u2014 resetting for retry"
            )
            migrator.resetMigrationFlag()
        }
        val result = if (migrator.isMigrationFlagSet()) {
            MigrationResult.Skipped
        } else {
            migrator.migrate()
        }
        // Cleanup runs on the IO dispatcher after either outcome and finishes before the result is
        // returned. Example: flag set and no images gives Skipped, and cleanup still runs.
        withContext(Dispatchers.IO, CleanupTask(migrator, null, 3) as suspend CoroutineScope.() -> Any?)
        return result
    }
}
