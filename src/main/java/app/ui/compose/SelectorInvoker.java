/*
 * Builds the inner content of one of two edit-form fields from an AnimeEditViewModel, an
 * AnimeDetails and an e1 holder of the form state. When the flag test passes, it reads the current
 * form state and takes a FlowSource handler bound to the view model. The object from composer.P is
 * reused unless composer.h reports true or composer.P returns o1.m.a.
 */
package app.ui.compose;

import app.library.model.AnimeDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.e1;

// Content of the episode-count field (kind 0) or the title search field (other kinds).
public final class SelectorInvoker implements Function2 {
    public final int kind;
    public final AnimeEditViewModel owner;
    /**
     * scope is read only by the non-zero kinds, for its searchHint.
     */
    public final AnimeDetails scope;
    public final e1 stateHolder;

    public SelectorInvoker(AnimeEditViewModel animeEditViewModel, AnimeDetails animeDetails, e1 mutableState, int i) {
        this.kind = i;
        this.owner = animeEditViewModel;
        this.scope = animeDetails;
        this.stateHolder = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) obj;
                int flags = (Integer) obj2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    String episodes = ((AddEditUiState) this.stateHolder.getValue()).episodes;
                    AnimeEditViewModel viewModel = this.owner;
                    boolean changed = composer.h(viewModel);
                    Object remembered = composer.P();
                    if (changed || remembered == o1.m.a) {
                        // FlowSource gets kind 0 here and kind 3 in the title branch, so the two
                        // fields get different handlers on the same view model.
                        remembered = new FlowSource(viewModel, 0);
                        composer.l0(remembered);
                    }
                    // Using the names from ConfigInvoker, this passes hint "00", maxLines 3,
                    // enabled false, flags 0, no modifier or content, and 24576 and 232 as changed
                    // and defaultBits. The 24576 is handed over directly rather than through
                    // o1.h_2.B.
                    EpisodeComposables.PillTextField(episodes, (Function1) remembered, "00", null, 3, false, 0, null, composer, 24576, 232);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            default:
                o1.j0_2 composer2 = (o1.j0_2) obj;
                int i = (Integer) obj2;
                if (composer2.S(i & 1, (i & 3) != 2)) {
                    String title = ((AddEditUiState) this.stateHolder.getValue()).title;
                    AnimeEditViewModel animeEditViewModel = this.owner;
                    boolean changed2 = composer2.h(animeEditViewModel);
                    Object nextValue = composer2.P();
                    if (changed2 || nextValue == o1.m.a) {
                        nextValue = new FlowSource(animeEditViewModel, 3);
                        composer2.l0(nextValue);
                    }
                    // SearchField receives the AnimeDetails searchHint, a null modifier and the
                    // fixed 221184 as its last int.
                    EpisodeComposables.SearchField(title, (Function1) nextValue, this.scope.searchHint, null, composer2, 221184);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
        }
    }
}
