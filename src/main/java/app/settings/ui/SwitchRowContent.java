package app.settings.ui;

import app.library.model.AnimeDetails;
import app.ui.TextUtils2;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import r2.ImageVector;
import w9.CalendarContentKt;

/**
 * One lambda for three switch rows: kind 0 imports the database, 1 exports logs, and any other
 * value exports a PDF.
 */
public final class SwitchRowContent implements Function2 {
    public final int kind;
    public final AnimeDetails state;
    public final long color;
    public final SettingsUiState callbacks;
    public final boolean checked;
    public final Function0 onToggle;

    /**
     * The same checked value and onToggle serve whichever row kind picks.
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
                // Bit 0 and the (changed & 3) != 2 test let Compose skip when inputs are
                // unchanged.
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    String importTitle = details.importDbTitle;
                    String importSubtitle = details.importDbSubtitle;
                    icon = CalendarContentKt.getIcon();
                    // The busy flag comes from callbacks per row: importing, exporting logs or
                    // exporting the PDF. 3072 is a fixed argument mask for this call layout.
                    SettingsComponents.SettingsItem(3072, this.color, importTitle, importSubtitle, onToggle, composer, icon, callbacks.isImportingDb, checked);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    String logsTitle = details.exportLogsTitle;
                    String logsSubtitle = details.exportLogsSubtitle;
                    icon = f6.SettingsFetcher.getIcon();
                    SettingsComponents.SettingsItem(3072, this.color, logsTitle, logsSubtitle, onToggle, composer, icon, callbacks.isExportingLogs, checked);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    title = details.exportPdfTitle;
                    subtitle = details.exportPdfSubtitle;
                    // The PDF icon is built on first use and cached in a static field shared with
                    // other code that reads it.
                    icon = android.support.v4.media.session.b_2.g;
                    if (icon == null) {
                        r2.e_2 builder = new r2.e_2("Filled.PictureAsPdf", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = r2.h0_2.a;
                        l2.u0_2 fill = new l2.u0_2(l2.w_2.b);
                        // The helper starts the path with a move and first line to the given
                        // points, and the outline continues from there; the other icons build the
                        // same start by hand.
                        io.ktor.websocket.w_2 path = TextUtils2.startPath(20.0f, 2.0f, 8.0f, 2.0f);
                        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.p(12.0f);
                        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.h(12.0f);
                        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path.i(22.0f, 4.0f);
                        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        path.d();
                        path.k(11.5f, 9.5f);
                        path.f(0.0f, 0.83f, -0.67f, 1.5f, -1.5f, 1.5f);
                        path.i(9.0f, 11.0f);
                        path.p(2.0f);
                        path.i(7.5f, 13.0f);
                        path.i(7.5f, 7.0f);
                        path.i(10.0f, 7.0f);
                        path.f(0.83f, 0.0f, 1.5f, 0.67f, 1.5f, 1.5f);
                        path.p(1.0f);
                        path.d();
                        path.k(16.5f, 11.5f);
                        path.f(0.0f, 0.83f, -0.67f, 1.5f, -1.5f, 1.5f);
                        path.h(-2.5f);
                        path.i(12.5f, 7.0f);
                        path.i(15.0f, 7.0f);
                        path.f(0.83f, 0.0f, 1.5f, 0.67f, 1.5f, 1.5f);
                        path.p(3.0f);
                        path.d();
                        path.k(20.5f, 8.5f);
                        path.i(19.0f, 8.5f);
                        path.p(1.0f);
                        path.h(1.5f);
                        path.i(20.5f, 11.0f);
                        path.i(19.0f, 11.0f);
                        path.p(2.0f);
                        path.h(-1.5f);
                        path.i(17.5f, 7.0f);
                        path.h(3.0f);
                        path.p(1.5f);
                        path.d();
                        path.k(9.0f, 9.5f);
                        path.h(1.0f);
                        path.p(-1.0f);
                        path.i(9.0f, 8.5f);
                        path.p(1.0f);
                        path.d();
                        path.k(4.0f, 6.0f);
                        path.i(2.0f, 6.0f);
                        path.p(14.0f);
                        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.h(14.0f);
                        path.p(-2.0f);
                        path.i(4.0f, 20.0f);
                        path.i(4.0f, 6.0f);
                        path.d();
                        path.k(14.0f, 11.5f);
                        path.h(1.0f);
                        path.p(-3.0f);
                        path.h(-1.0f);
                        path.p(3.0f);
                        path.d();
                        // The path must be added before build(), or the cached icon would be empty
                        // for the rest of the process.
                        r2.e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f);
                        icon = builder.b();
                        // Cached only after it is fully built, so later readers never see a
                        // half-built vector.
                        android.support.v4.media.session.b_2.g = icon;
                    }
                    SettingsComponents.SettingsItem(3072, this.color, title, subtitle, onToggle, composer, icon, callbacks.isExportingPdf, checked);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
