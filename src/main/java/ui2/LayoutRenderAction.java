/*
 * Recomposition lambda that redraws the layout through FeedbackFactory.drawLayout. It passes along
 * the captured refresh state, view model, language, click controller, colors, shape and modifier.
 * Both mode values make the same call, so mode does not change what is drawn. The composer comes
 * from the first argument. The captured changed flags, with bit 1 set, go through
 * ComposeFlags.updateChangedFlags before drawing.
 */
package ui2;

import app.anilist.Language;

import app.helpers.FeedbackFactory;

import banner.BannerController;

import card.CardShapeState;
import card.CardStyle;

import modifier.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.UiComposer;

public final class LayoutRenderAction implements Function2 {
    public final CardStyle colors;
    public final RefreshViewModel data;
    public final BannerController onClick;
    public final Modifier2 modifier;
    public final Language sortOrder;
    public final int mode;
    public final PullRefreshState owner;
    public final CardShapeState shape;
    /**
     * Bitmask forwarded to drawLayout; invoke ORs in 1 before passing it through
     * updateChangedFlags.
     */
    public final int changedFlags;

    public LayoutRenderAction(PullRefreshState this_rememberPullRefreshState, RefreshViewModel viewModel, Language languageState, BannerController bookClickState, CardStyle bookColors, CardShapeState cardShapeState, Modifier2 modifier, int changedFlags, int mode) {
        this.mode = mode;
        this.owner = this_rememberPullRefreshState;
        this.data = viewModel;
        this.sortOrder = languageState;
        this.onClick = bookClickState;
        this.colors = bookColors;
        this.shape = cardShapeState;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (this.mode) {
            case 0:
                UiComposer composer = (UiComposer) arg0;
                ((Number) arg1).intValue();
                FeedbackFactory.drawLayout(this.owner, this.data, this.sortOrder, this.onClick, this.colors, this.shape, this.modifier, composer, ComposeFlags.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                UiComposer composer2 = (UiComposer) arg0;
                ((Number) arg1).intValue();
                // Identical to the mode 0 branch: same arguments, same flag handling.
                FeedbackFactory.drawLayout(this.owner, this.data, this.sortOrder, this.onClick, this.colors, this.shape, this.modifier, composer2, ComposeFlags.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
