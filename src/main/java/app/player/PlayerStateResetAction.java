/*
 * Writes a fixed pair of values into two Compose states, or swaps their values, depending on the
 * kind chosen at construction.
 */
package app.player;

import androidx.compose.runtime.MutableState;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerStateResetAction implements Function0 {
    public final int mediaItemCount;
    public final MutableState versionControlHelper;
    public final MutableState download;

    public PlayerStateResetAction(MutableState versionControlHelper, MutableState download, int i) {
        this.mediaItemCount = i;
        this.versionControlHelper = versionControlHelper;
        this.download = download;
    }

    @Override
    public final Object invoke() {
        int i = this.mediaItemCount;
        MutableState second = this.download;
        MutableState first = this.versionControlHelper;
        // Kind 0 clears both states, and 1 clears the first and sets the second to true. Kind 2
        // swaps them, and any other value sets the first to true and the second to false.
        switch (i) {
            case 0: {
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                first.setValue(null);
                second.setValue(null);
                return Unit.INSTANCE;
            }
            case 1:
                first.setValue(null);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 2: {
                // The swap needs both states to hold a String or null, or the cast throws; with
                // "a" and "b" they become "b" and "a".
                String str = (String) first.getValue();
                first.setValue((String) second.getValue());
                second.setValue(str);
                return Unit.INSTANCE;
            }
            default:
                first.setValue(Boolean.TRUE);
                second.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
