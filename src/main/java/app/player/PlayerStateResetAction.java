package app.player;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Resets or swaps two state holders; the values each kind writes must match the types those
 * holders carry.
 */
public final class PlayerStateResetAction implements Function0 {
    public final int mediaItemCount;
    public final o1.e1 versionControlHelper;
    public final o1.e1 download;

    public PlayerStateResetAction(o1.e1 versionControlHelper, o1.e1 download, int i) {
        this.mediaItemCount = i;
        this.versionControlHelper = versionControlHelper;
        this.download = download;
    }

    @Override
    public final Object invoke() {
        int i = this.mediaItemCount;
        o1.e1 second = this.download;
        o1.e1 first = this.versionControlHelper;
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
                // Swaps the two string values through a temporary.
                String str = (String) first.getValue();
                first.setValue((String) second.getValue());
                second.setValue(str);
                return Unit.INSTANCE;
            }
            // Any kind from 3 upward sets the first holder true and the second false.
            default:
                first.setValue(Boolean.TRUE);
                second.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
