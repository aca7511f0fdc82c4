/*
 * Keeps one in-memory SupportReminderState and changes it only through update, which takes a mutex
 * so that events, lifecycle callbacks, refresh and reset apply their changes one at a time. update
 * loads the state lazily from the store and advances an effective clock that resists wall-clock
 * jumps. It passes that clock and today's epoch day to the caller's transform, and persists the
 * result only when more than clock fields changed. start wires in the process lifecycle and the
 * event stream, and refresh publishes computed items to items.
 */
package app.streak

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import app.coroutines.EventLambda
import java.time.Instant
import java.time.ZoneId
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import screenstate.StateStore

class StreakManager(
    private val store: SupportReminderStore,
    private val scope: CoroutineScope,
    private val contextHolder: StreakClock,
    val random: Random = Random.Default
) : DefaultLifecycleObserver, StateStore {
    private val mutex = Mutex()
    private var state: SupportReminderState? = null
    private val itemsFlow = MutableStateFlow<List<Any>?>(null)
    val items = itemsFlow.asStateFlow()
    private var started = false

    fun start() {
        if (started) return
        started = true
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        scope.launch {
            // Each event is applied through update, so it is serialized with every other state
            // change.
            EventBus.events.collect { event -> update(EventLambda(event, 4)) }
        }
    }

    suspend fun refresh(force: Boolean): Boolean {
        // Computes when nothing is cached yet, or always when forced; otherwise returns false
        // without touching state.
        if (itemsFlow.value != null && !force) return false
        // The transform runs under the lock before update returns, so computed is set by the time
        // it is read below.
        var computed: List<Any>? = null
        update { current, effective, today ->
            val result = StreakItemsComputer(random).compute(
                state = current,
                nowEffectiveMs = effective,
                today = today,
                debug = force
            )
            computed = result.items
            result.state
        }
        computed?.let { itemsFlow.value = it }
        return computed != null
    }

    /**
     * The reminder's GitHub action: opens the project page, which the reminder then no longer
     * offers (StreakRules), and closes the reminder.
     */
    suspend fun refresh(context: Context) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-dev/example-app")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // Clears the cached items so the next non-forced refresh recomputes them from the updated
        // state.
        itemsFlow.value = null
        update { current, _, _ -> current.copy(githubStarActionClicked = true) }
    }

    fun reset() {
        itemsFlow.value = null
        scope.launch {
            // Everything except donateAvailable returns to defaults; items are cleared at once,
            // but the state reset happens later on the scope.
            update { current, _, _ -> SupportReminderState(donateAvailable = current.donateAvailable) }
        }
    }

    override suspend fun update(transform: (SupportReminderState, Long, Long) -> SupportReminderState) {
        mutex.withLock {
            // state is null only before the first update; loadCurrent closes any persisted open
            // foreground interval at max(foregroundSince, clockEffective).
            var current = state ?: loadCurrent()
            val wallNow = System.currentTimeMillis()
            val elapsedNow = SystemClock.elapsedRealtime()
            // -1 means the boot count could not be read, which disables the same-boot bound below.
            val bootCount = runCatching {
                Settings.Global.getInt(contextHolder.context.contentResolver, "boot_count", -1)
            }.getOrDefault(-1)
            // A zero clockWall means the clocks were never seeded, so they start at now with no
            // movement.
            current = if (current.clockWall == 0L) {
                current.copy(
                    clockEffective = wallNow,
                    clockWall = wallNow,
                    clockElapsed = elapsedNow,
                    clockBoot = bootCount
                )
            } else {
                val delta = wallNow - current.clockWall
                // Within the same boot, wall-clock movement is bounded by elapsed realtime.
                val moved = if (bootCount >= 0 && bootCount == current.clockBoot) {
                    val driftLimit = 60_000L
                    // Example: clockWall 1_000_000 and clockElapsed 500_000; now wall is
                    // 10_000_000 and elapsed is 600_000, so the move is clamped to 100_000 +
                    // 60_000 = 160_000.
                    delta.coerceIn(0L, max(0L, elapsedNow - current.clockElapsed) + driftLimit)
                } else {
                    // After a reboot, or with an unknown boot count, forward jumps are taken whole
                    // and backward jumps count as zero.
                    if (delta >= 0L) delta else 0L
                }
                current.copy(
                    clockEffective = current.clockEffective + moved,
                    clockWall = wallNow,
                    clockElapsed = elapsedNow,
                    clockBoot = bootCount
                )
            }
            // The day comes from the wall clock in the system zone, not from the effective clock.
            val today = Instant.ofEpochMilli(wallNow).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()
            val next = transform(current, current.clockEffective, today)
            state = next
            // The new state is always kept in memory, but it is written to the store only when a
            // non-clock field changed.
            if (normalize(next) != normalize(current)) store.saveState(next)
        }
    }

    private suspend fun loadCurrent(): SupportReminderState {
        val loaded = store.loadState()
        val since = loaded.foregroundSince
        return if (since != null) StreakRules.updateLastSeen(loaded, max(since, loaded.clockEffective)) else loaded
    }

    override fun onStart(owner: LifecycleOwner) {
        scope.launch {
            // Because foregroundSince is cleared first, updateLastSeen returns its input
            // unchanged, and a new interval starts at the effective time.
            update { current, effective, _ ->
                StreakRules.updateLastSeen(current.copy(
                    foregroundSince = null,
                    pendingUiEvents = emptyList()
                ), effective).copy(foregroundSince = effective)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        scope.launch {
            // Closes the open foreground interval, which may count the session.
            update { current, effective, _ -> StreakRules.updateLastSeen(current, effective) }
        }
    }

    // Clock bookkeeping alone does not make the state worth saving.
    private fun normalize(state: SupportReminderState): SupportReminderState =
        state.copy(
            clockEffective = 0L,
            clockWall = 0L,
            clockElapsed = 0L,
            clockBoot = -1
        )
}
