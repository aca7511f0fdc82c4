/*
 * Builds the settings list as a function object that is applied to a LazyListScope. It registers
 * six keyed items in a fixed order. Each item renders one section composable and passes it only
 * the captured values that section takes. The MutableState holders developerModeEnabled,
 * confirmDialogVisible and diagnosticsVisible are handed by reference to several sections. A value
 * written to one holder is therefore seen by every section that reads it. diagnosticsVisible is
 * shared between the update section and the developer section.
 */
package app.settings.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.library.model.AnimeDetails
import app.text.ByokBundle
import app.text.DevRepairDbStrings
import app.text.PlayerSettingsStrings
import app.update.AppUpdater
import app.update.UpdateState
import app.update.UpdateStrings

// Content of the settings LazyColumn: one item per settings group plus the version footer.
internal class SettingsListContent(
    private val eyeProtectionEnabled: Boolean,
    private val view: View,
    private val developerModeEnabled: MutableState<Boolean>,
    private val confirmDialogVisible: MutableState<Any?>,
    private val themeStrings: AnimeDetails,
    private val onNavigateToPlaybackSources: () -> Unit,
    private val byokBundle: ByokBundle,
    private val playerSettingsStrings: PlayerSettingsStrings,
    private val viewModel: LibraryViewModel,
    private val updateStrings: UpdateStrings,
    private val updateState: State<UpdateState>,
    private val updater: AppUpdater,
    private val context: Context,
    private val diagnosticsVisible: MutableState<Boolean>,
    private val exportStrings: DevRepairDbStrings,
    private val versionCode: Long,
) : (LazyListScope) -> Unit {
    /**
     * This only registers items. Each item's content lambda is composed lazily by the list, when
     * that item is about to be shown.
     */
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // Keys are fixed strings, so the list can match each item, and its remembered state,
            // across rebuilds. Keys must stay unique within the list, because a duplicate key
            // makes the lazy list throw.
            item(key = "group_general") {
                GeneralSettingsSection(
                    eyeProtectionEnabled = eyeProtectionEnabled,
                    view = view,
                    developerModeEnabled = developerModeEnabled,
                    confirmDialogVisible = confirmDialogVisible,
                    themeStrings = themeStrings,
                )
            }

            item(key = "group_security") {
                PrivacySettingsSection(
                    eyeProtectionEnabled = eyeProtectionEnabled,
                    developerModeEnabled = developerModeEnabled,
                )
            }

            // This is the only item given onNavigateToPlaybackSources, so it is the only way this
            // list leaves the screen. It also receives viewModel, byokBundle and
            // playerSettingsStrings.
            item(key = "group_account") {
                PlaybackAndDataSettingsSection(
                    eyeProtectionEnabled = eyeProtectionEnabled,
                    onNavigateToPlaybackSources = onNavigateToPlaybackSources,
                    themeStrings = themeStrings,
                    view = view,
                    confirmDialogVisible = confirmDialogVisible,
                    developerModeEnabled = developerModeEnabled,
                    byokBundle = byokBundle,
                    playerSettingsStrings = playerSettingsStrings,
                    viewModel = viewModel,
                )
            }

            // This item receives updater, updateState and context. It also receives
            // diagnosticsVisible, the same holder the developer item gets, so both sections work
            // on one flag.
            item(key = "group_about") {
                UpdateSettingsSection(
                    updateStrings = updateStrings,
                    eyeProtectionEnabled = eyeProtectionEnabled,
                    updateState = updateState,
                    view = view,
                    updater = updater,
                    confirmDialogVisible = confirmDialogVisible,
                    themeStrings = themeStrings,
                    context = context,
                    diagnosticsVisible = diagnosticsVisible,
                )
            }

            // This item gets viewModel and context, the inputs a SettingsClickAction needs to
            // launch diagnostics or exports.
            item(key = "group_developer") {
                DeveloperAndDiagnosticsSection(
                    diagnosticsVisible = diagnosticsVisible,
                    themeStrings = themeStrings,
                    eyeProtectionEnabled = eyeProtectionEnabled,
                    view = view,
                    viewModel = viewModel,
                    context = context,
                    exportStrings = exportStrings,
                    developerModeEnabled = developerModeEnabled,
                )
            }

            // The footer is the last item. It receives developerModeEnabled, the same holder
            // passed to the general, security, account and developer items; only the update item
            // does not get it.
            item(key = "version_footer") {
                VersionFooter(
                    versionCode = versionCode,
                    developerModeEnabled = developerModeEnabled,
                )
            }
        }
    }
}
