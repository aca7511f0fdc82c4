/*
 * Runs one of two click actions, chosen by id, over six untyped fields whose meaning changes with
 * that id. Id 0 passes all six fields to ExtensionComposables.addExtensionOnce. Any other id reads
 * the layout coordinates of the LayoutHolder in target and acts only when they are non-null. It
 * then plays a light haptic on the anchor view and publishes a CardMenuTarget into the holder
 * state. Last, it sets the callback flag to true. Either path returns Unit.INSTANCE.
 */
package app.actions;

import android.view.View;

import com.example.myapplication.manga.extensions.CatalogExtension;
import com.example.myapplication.manga.extensions.ExtensionManager;

import app.extensions.ui.ExtensionComposables;

import app.cardmenu.CardMenuTarget;

import app.home.AnimeCardState;
import app.home.AnimeComponents;

import app.library.model.Anime;

import app.glass.LayoutHolder;

import app.text.ThemeMode;

import feedback.HapticFeedback;

import o1.e1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class CatalogSetupAction implements Function0 {
    public final int id;
    /**
     * Stored as Object and cast in invoke; the casts differ per id, so a caller must pass values
     * whose types match the id it chose, or invoke throws ClassCastException.
     */
    public final Object target, anchor, state, scope;
    public final Object holder;
    public final Object callback;

    public CatalogSetupAction(Object target, Object anchor, Object state, Object scope, Object holder, Object callback, int id) {
        this.id = id;
        this.target = target;
        this.anchor = anchor;
        this.state = state;
        this.scope = scope;
        this.holder = holder;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        Object anchor = this.anchor;
        Object scope = this.scope;
        Object state = this.state;
        Object callback = this.callback;
        Object holder = this.holder;
        Object target = this.target;
        // Only id 0 is matched explicitly; every other id, including negative ones, takes the
        // card-menu path.
        switch (id) {
            case 0:
                ExtensionComposables.addExtensionOnce((c2.a0_2) anchor, (c2.a0_2) state, (CoroutineScope) scope, (ExtensionManager) holder, (Function0) callback, (CatalogExtension) target);
                return Unit.INSTANCE;
            default:
                // Null coordinates mean the action does nothing at all: no haptic, no menu target,
                // no flag change.
                k2.c_2 cache = ((LayoutHolder) target).getCoordinates();
                if (cache != null) {
                    HapticFeedback.perform((View) anchor, ThemeMode.Light);
                    ((e1) holder).setValue(new CardMenuTarget((AnimeCardState) state, ((Anime) scope).isFavorite, cache, null, null));
                    // Runs only after setValue, so the flag turns true with the new CardMenuTarget
                    // already set.
                    AnimeComponents.writeFlag((e1) callback, true);
                }
                return Unit.INSTANCE;
        }
    }
}
