/*
 * Receives flow emissions for AnimeDetailViewModel and picks the handling by kind. Kind 0 casts
 * the value to Anime and stores it in the view model's mutableAnimeState. Any other kind casts it
 * to TitleTrackingState and acts only when episodeAverage is on in its preferences. In that case
 * it passes a Russian and an English message to emitTitleForLanguage, then calls the suspending
 * titleTrackingStore.update for animeId with a MappingLambda(18).
 */
package app.episodes;

import app.background.tasks.MappingLambda;
import app.library.model.Anime;
import app.playback.sync.TitleTrackingState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class RatingCollector implements FlowCollector {
    public final int kind;
    public final AnimeDetailViewModel owner;

    public RatingCollector(AnimeDetailViewModel animeDetailViewModel, int kind) {
        this.kind = kind;
        this.owner = animeDetailViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                Anime anime = (Anime) value;
                this.owner.mutableAnimeState.setValue(anime);
                return Unit.INSTANCE;
            default:
                TitleTrackingState titleTrackingState = (TitleTrackingState) value;
                Object unit = Unit.INSTANCE;
                // With episodeAverage off, no message is emitted, nothing is stored and the
                // collector returns at once.
                if (!titleTrackingState.preferences.episodeAverage) {
                    return Unit.INSTANCE;
                }
                // Tell the user and update the stored tracking state.
                AnimeDetailViewModel animeDetailViewModel = this.owner;
                animeDetailViewModel.emitTitleForLanguage("Все оценки эпизодов удалены. Рейтинг переключён на Auto", "All episode ratings were removed. Rating switched to Auto");
                Object result = animeDetailViewModel.titleTrackingStore.update(animeDetailViewModel.animeId, new MappingLambda(18), continuation);

                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If update suspended, the COROUTINE_SUSPENDED marker is returned so the caller
                // resumes later. Any other result is replaced with Unit.
                if (result != coroutineSingletons) {
                    result = unit;
                }
                if (result != coroutineSingletons) {
                    result = unit;
                }
                return result;
        }
    }
}
