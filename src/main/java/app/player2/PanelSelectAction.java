/*
 * Chooses which panel a sheet shows and then opens the sheet, when invoked as a no-argument
 * callback. Kind 0 picks ControlAction.MARKERS, 1 picks ControlAction.SUBTITLES, 2 picks
 * SettingsCategory.AUDIO and any other value picks SettingsCategory.SPEED. Each choice is written
 * to the shared panelState before sheetController.setOpen(true) is called.
 */
package app.player2;

import app.player3.SettingsCategory;
import app.ui.PlaybackController;
import runtime.MutableState2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PanelSelectAction implements Function0 {

    public final int kind;
    /**
     * Declared without a value type because it receives values from both ControlAction and
     * SettingsCategory.
     */
    public final MutableState2 panelState;
    public final PlaybackController sheetController;
    public PanelSelectAction(PlaybackController sheetController, MutableState2 panelState, int kind) {
        this.kind = kind;
        this.sheetController = sheetController;
        this.panelState = panelState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                panelState.setValue(ControlAction.MARKERS);
                sheetController.setOpen(true);
                return Unit.INSTANCE;
            case 1:
                panelState.setValue(ControlAction.SUBTITLES);
                sheetController.setOpen(true);
                return Unit.INSTANCE;
            case 2:
                panelState.setValue(SettingsCategory.AUDIO);
                sheetController.setOpen(true);
                return Unit.INSTANCE;
            // Any kind above 2, and any negative kind, lands here and selects SPEED.
            default:
                panelState.setValue(SettingsCategory.SPEED);
                sheetController.setOpen(true);
                return Unit.INSTANCE;
        }
    }
}
