/*
 * Runs either the splash view model's startup migration sequence or a single reveal animation,
 * depending on which constructor built it. Kind 0 reads the view model's collaborators and
 * publishes Migrating or MigratingLegacyStorage on its state flow while work runs. It then sets
 * the view model's migrated flag and hands off to runStartupMigrations, or goes straight to
 * resolveStartRoute. The other kind drives a Float Animatable to 1 when visible or to 0 when
 * hidden.
 */
package app.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import motion.RevealSpecs

class StartupMigrationTask private constructor(
    private val kind : Int,
    private val target : Any,
    private val visible : Boolean,
    private val snap : Boolean
) : suspend (CoroutineScope) -> Unit {

    constructor(viewModel : StartupViewModel) : this(0, viewModel, false, false)

    constructor(visible : Boolean, snap : Boolean, animatable : Animatable<Float, AnimationVector1D>) : this(1, animatable, visible, snap)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope : CoroutineScope) {
        when (kind) {
            0 -> {
                val viewModel = target as StartupViewModel
                val legacyStorageMigrator = viewModel.legacyStorageMigrator
                val startupSweeps = viewModel.startupSweeps
                val state = viewModel._state
                val migrationManager = viewModel.migrationManager
                // Once the startup sweep is done, only the backup-store migration is checked. With
                // nothing pending, migrated stays false and runStartupMigrations is skipped
                // entirely.
                if (startupSweeps.isStartupSweepDone()) {
                    val pending = migrationManager.isMigrationNeeded()
                    if (!pending) {
                        // The deferred sweep work is launched on the sweeps' own appScope and is
                        // not awaited, so routing goes ahead without it.
                        startupSweeps.appScope.launch { startupSweeps.runDeferred() }
                        viewModel.resolveStartRoute()
                        return
                    }
                    state.update { SplashState.Migrating }
                    migrationManager.migrate()
                    viewModel.migrated = true
                    viewModel.runStartupMigrations()
                    return
                }
                // Not initialized yet: move legacy storage over first, then run any pending migration.
                val legacyPending = legacyStorageMigrator.needsMigration()
                if (legacyPending) {
                    state.update { SplashState.MigratingLegacyStorage }
                }
                // migrate() runs even when needsMigration() returned false; only the state update
                // depends on that check.
                legacyStorageMigrator.migrate()
                val pending = migrationManager.isMigrationNeeded()
                if (pending) {
                    state.update { SplashState.Migrating }
                    migrationManager.migrate()
                }
                // This flag later gates isMigrationPending. For example, no legacy work plus a
                // pending backup-store migration still sets migrated to true.
                viewModel.migrated = legacyPending || pending
                viewModel.runStartupMigrations()
            }
            else -> {
                val animatable = target as Animatable<Float, AnimationVector1D>
                val value = if (visible) 1f else 0f
                // snap jumps straight to the target value; otherwise the RevealSpecs enter or exit
                // spec is used to match the direction.
                if (snap) {
                    animatable.snapTo(value)
                } else {
                    animatable.animateTo(value, if (visible) RevealSpecs.enter else RevealSpecs.exit)
                }
            }
        }
    }
}
