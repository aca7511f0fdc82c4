package app.home;

import android.view.View;

import app.cardmenu.CardMenuTarget;
import feedback.HapticFeedback;
import app.text.ThemeMode;
import app.helpers.AppHelpers;
import navigation.BannerController;
import runtime.MutableState2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Menu action: haptic tick, hide the menu, then navigate using the item's title as the id; kind 0
 * opens add/edit, any other value opens details.
 */
public final class ItemActionCallback implements Function0 {
    public final int kind;
    public final BannerController navigator;
    public final CardMenuTarget item;
    public final MutableState2 visibleState;
    public final View view;

    public ItemActionCallback(View view, BannerController navcontroller, CardMenuTarget itemwrapper, MutableState2 mutablestate, int i) {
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
                // The menu is hidden before navigating, so it is not left open when the user comes
                // back.
                AnimeComponents.writeFlag(visibleState, false);
                String animeid = item.state.title;
                AppHelpers.navigateToAddEdit(navigator, animeid);
                return Unit.INSTANCE;
            }
            default: {
                HapticFeedback.perform(view, ThemeMode.Light);
                AnimeComponents.writeFlag(visibleState, false);
                String animeid = item.state.title;
                AppHelpers.navigateToDetails(navigator, animeid);
                return Unit.INSTANCE;
            }
        }
    }
}
