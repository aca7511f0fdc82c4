/*
 * Each instance is built for one card menu from a View used for haptics, the NavController, the
 * CardMenuTarget whose state supplies the id, and the MutableState that shows the menu. Each
 * invoke reads the id at call time, so it follows whatever entry the target holds when the item is
 * tapped.
 */
package app.home;

import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;
import app.cardmenu.CardMenuTarget;
import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import com.example.myapplication.ui.navigation.AddEditRoute;
import com.example.myapplication.ui.navigation.DetailsRoute;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Menu action: haptic tick, hide the menu, then navigate with the card's entry id; kind 0 opens
 * add/edit (the edit of that entry), any other value opens details.
 */
public final class ItemActionCallback implements Function0 {
    public final int kind;
    public final NavController navigator;
    public final CardMenuTarget item;
    public final MutableState<Boolean> visibleState;
    public final View view;

    public ItemActionCallback(View view, NavController navcontroller, CardMenuTarget itemwrapper, MutableState<Boolean> mutablestate, int i) {
        kind = i;
        this.view = view;
        navigator = navcontroller;
        item = itemwrapper;
        visibleState = mutablestate;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                HapticFeedback.perform(view, ThemeMode.Light);
                // The menu is hidden before navigate is called, so the menu state is already false
                // when the route changes.
                visibleState.setValue(false);
                String animeid = item.state.getId();
                // The two null arguments leave the navigation options and the navigator extras
                // unset.
                navigator.navigate(new AddEditRoute(animeid), null, null);
                return Unit.INSTANCE;
            }
            default: {
                HapticFeedback.perform(view, ThemeMode.Light);
                visibleState.setValue(false);
                String animeid = item.state.getId();
                // This branch differs from kind 0 only in the route: DetailsRoute gets the same id
                // plus false.
                navigator.navigate(new DetailsRoute(animeid, false), null, null);
                return Unit.INSTANCE;
            }
        }
    }
}
