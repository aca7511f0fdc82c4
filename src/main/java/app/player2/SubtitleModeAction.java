/*
 * Sets the subtitle mode for one language when invoked as a no-argument callback. Kind 0 selects
 * PlayerAction.OFF, 1 selects PlayerAction.BOOK_TEXT and any other value selects
 * PlayerAction.DEVICE. Each mode is passed with the captured language to ImportRequest.setMode,
 * and Unit is returned.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubtitleModeAction implements Function0 {

    public final int kind;
    public final String language;
    public final ImportRequest subtitleSettings;
    public SubtitleModeAction(ImportRequest subtitleSettings, String language, int kind) {
        this.kind = kind;
        this.subtitleSettings = subtitleSettings;
        this.language = language;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                subtitleSettings.setMode(language, PlayerAction.OFF);
                return Unit.INSTANCE;
            case 1:
                subtitleSettings.setMode(language, PlayerAction.BOOK_TEXT);
                return Unit.INSTANCE;
            default:
                subtitleSettings.setMode(language, PlayerAction.DEVICE);
                return Unit.INSTANCE;
        }
    }
}
