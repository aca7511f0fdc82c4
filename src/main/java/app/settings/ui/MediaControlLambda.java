/*
 * Draws one of two player settings rows that end in a switch: branch 0 is the auto-skip row and
 * any other value is the auto-next row. Each branch takes the title and subtitle from item and a
 * filled Material icon. It then wraps a ToggleSwitchLambda carrying the same branch number in a
 * remembered ComposableLambda and hands it to UiHelpers.SettingsItem. The switch lambda is what
 * reads stateOf and talks to playerState; this class only assembles the row around it.
 */
package app.settings.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.util.UiHelpers;
import app.text.PlayerSettingsStrings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.FastForwardKt;
import androidx.compose.material.icons.filled.SkipNextKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class MediaControlLambda implements Function2 {
    public final int branch;
    public final PlayerSettingsStrings item;
    public final boolean enabled;
    public final View view;
    public final LibraryViewModel playerState;
    public final State stateOf;

    public MediaControlLambda(PlayerSettingsStrings playerSettingsStrings, boolean z, View view, LibraryViewModel libraryViewModel, State mutableState2, int i ) {
        this.branch = i;
        this.item = playerSettingsStrings;
        this.enabled = z;
        this.view = view;
        this.playerState = libraryViewModel;
        this.stateOf = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        State mutableState2 = this.stateOf;
        LibraryViewModel playerSettingsState = this.playerState;
        View view = this.view;
        PlayerSettingsStrings item = this.item;
        // z stays false, so the ternary in the default branch reduces to the same (intValu2 & 3)
        // != 2 test as branch 0.
        boolean z = false;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValu = ((Integer) obj2).intValue();
                if (composer.shouldExecute((intValu & 3) != 2, intValu & 1)) {
                    String str = item.getAutoSkipTitle();
                    String str2 = item.getAutoSkipSubtitle();
                    // The icon is built lazily and cached in a static field (Icons.Filled.FastForward
                    // of the icons library), so the path is built only on the first composition.
                    ImageVector imageVector = FastForwardKt.getFastForward(Icons.Filled.INSTANCE);
                    // rememberComposableLambda keeps one ComposableLambda in this slot under the
                    // given key and swaps in the new block on each pass, so SettingsItem receives
                    // a stable instance whose content tracks the latest captures. Each branch uses
                    // its own key.
                    ComposableLambda composableLambda = ComposableLambdaKt.rememberComposableLambda(638191086, true, new ToggleSwitchLambda(view, playerSettingsState, mutableState2, 0), composer, 54);
                    // The icon goes in as an ImageVector with the drawable slot null, the switch
                    // goes in a content slot, and the click-callback slot is null, so toggling
                    // happens only through the switch.
                    UiHelpers.SettingsItem(str, enabled, null, str2, imageVector, null, 0L, 0L, false, null, null, false, null, 0.0f, composableLambda, null, composer, 100663296, 196608, 98020);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValu2 = ((Integer) obj2).intValue();
                // Runs unless the low two bits read 2 and bit 0 does not force execution.
                if (composer2.shouldExecute((intValu2 & 3) != 2 ? true : z, intValu2 & 1)) {
                    String str3 = item.getAutoNextTitle();
                    String str4 = item.getAutoNextSubtitle();
                    // This static cache (Icons.Filled.SkipNext) is separate from the one in branch
                    // 0, so each icon is built at most once.
                    ImageVector imageVector2 = SkipNextKt.getSkipNext(Icons.Filled.INSTANCE);
                    // Same layout as branch 0, with the auto-next strings, the SkipNext icon and a
                    // ToggleSwitchLambda built with 1, created inline in the call.
                    UiHelpers.SettingsItem(str3, enabled, null, str4, imageVector2, null, 0L, 0L, false, null, null, false, null, 0.0f, ComposableLambdaKt.rememberComposableLambda(-1403933457, true, new ToggleSwitchLambda(view, playerSettingsState, mutableState2, 1), composer2, 54), null, composer2, 100663296, 196608, 98020);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
