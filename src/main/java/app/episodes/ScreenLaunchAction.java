/*
 * Renders the anime detail route. invoke forwards navController, animeId, enabled, modifier and
 * viewModel to DetailUiComponents.AnimeDetailRoute with flag base 1, then returns Unit. variant
 * picks a branch, but the case for 0 and the path for every other value make the same call with
 * the same arguments.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenLaunchAction implements Function2 {
    public final int variant;
    public final y8.n navController;
    public final String animeId;
    public final boolean enabled;
    public final e2.o_2 modifier;
    public final ScoreRepository viewModel;

    /**
     * The changed argument is not stored, and the variant passed here does not alter what invoke
     * renders.
     */
    public ScreenLaunchAction(y8.n navController, String animeId, boolean enabled, e2.o_2 modifier, ScoreRepository viewModel, int changed, int variant) {
        this.variant = variant;
        this.navController = navController;
        this.animeId = animeId;
        this.enabled = enabled;
        this.modifier = modifier;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // The changed value from invoke is unboxed and ignored; both branches use the constant 1
        // as the flag base.
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        switch (this.variant) {
            case 0:
                int changedFlags = o1.h_2.B(1);

                DetailUiComponents.AnimeDetailRoute(
                        this.navController,
                        this.animeId,
                        this.enabled,
                        this.modifier,
                        this.viewModel,
                        composer,
                        changedFlags
                );
                return Unit.INSTANCE;
            default:
        }
        int changedFlags = o1.h_2.B(1);

        DetailUiComponents.AnimeDetailRoute(
                this.navController,
                this.animeId,
                this.enabled,
                this.modifier,
                this.viewModel,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }
}
