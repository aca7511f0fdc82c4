/*
 * Draws one of three action rows with a busy state, chosen by kind, as a composable lambda over a
 * Composer and changed flags. Kind 0 is the database import row, 1 the log export row, and any
 * other value the PDF export row. Each row takes its title and description from AnimeDetails and
 * its busy flag from the matching SettingsUiState query. Every branch passes color, onToggle,
 * checked and the icon to SettingsComponents.SettingsItem with the same leading 3072 flag, then
 * returns Unit.
 */
package app.settings.ui;

import app.library.model.AnimeDetails;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.BugReportKt;
import androidx.compose.material.icons.filled.FileDownloadKt;
import androidx.compose.material.icons.filled.PictureAsPdfKt;

public final class SwitchRowContent implements Function2 {
    public final int kind;
    public final AnimeDetails state;
    public final long color;
    public final SettingsUiState callbacks;
    public final boolean checked;
    public final Function0 onToggle;

    /**
     * No enabled flag is stored; the busy state is queried from callbacks each time invoke
     * composes a row, not captured at construction.
     */
    public SwitchRowContent(AnimeDetails state, long color, SettingsUiState callbacks, boolean checked, Function0 onToggle, int kind) {
        this.kind = kind;
        this.state = state;
        this.color = color;
        this.callbacks = callbacks;
        this.checked = checked;
        this.onToggle = onToggle;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        ImageVector icon;
        String title;
        String subtitle;
        int kind = this.kind;
        Function0 onToggle = this.onToggle;
        boolean checked = this.checked;
        SettingsUiState callbacks = this.callbacks;
        AnimeDetails details = this.state;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Composes only when shouldExecute agrees, given whether the low two changed bits
                // differ from 2 and the lowest bit; otherwise skipToGroupEnd keeps the previous
                // output.
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    String importTitle = details.getImportDbTitle();
                    String importSubtitle = details.getImportDbDesc();
                    icon = FileDownloadKt.getFileDownload(Icons.Filled.INSTANCE);
                    // Arguments go in the order flag, color, title, subtitle, onToggle, composer,
                    // icon, busy flag, checked, which differs from UiHelpers.SettingsItem.
                    SettingsComponents.SettingsItem(3072, this.color, importTitle, importSubtitle, onToggle, composer, icon, callbacks.isImportingDb(), checked);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    String logsTitle = details.getLogsTitle();
                    String logsSubtitle = details.getLogsDesc();
                    icon = BugReportKt.getBugReport(Icons.Filled.INSTANCE);
                    SettingsComponents.SettingsItem(3072, this.color, logsTitle, logsSubtitle, onToggle, composer, icon, callbacks.isExportingLogs(), checked);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any kind other than 0 or 1 lands here, so an out-of-range kind shows the PDF export
            // row.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    title = details.getPdfExportTitle();
                    subtitle = details.getPdfExportDesc();
                    // Icons.Filled.PictureAsPdf of the icons library (built once and cached there).
                    icon = PictureAsPdfKt.getPictureAsPdf(Icons.Filled.INSTANCE);
                    SettingsComponents.SettingsItem(3072, this.color, title, subtitle, onToggle, composer, icon, callbacks.isExportingPdf(), checked);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
