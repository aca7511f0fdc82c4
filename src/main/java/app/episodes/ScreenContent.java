/*
 * Captures thirty-two values for a details screen. When invoked, it uses the changed value to
 * choose between building content and calling V on the composer. To build, it wraps a new
 * DetailContent holding every captured value in y1.s_2.d under a fixed key, and passes that to
 * i0.k_2.a with i0.q2_2.c and fixed constants. The captured values travel unchanged into
 * DetailContent, so any new field must be added both here and in that constructor call.
 */
package app.episodes;

import android.content.Context;

import app.anilist.AnimeDetails;
import app.anilist.Language;
import app.details.TitleEnrichment;
import app.library.model.Anime;
import app.library.model.WatchStatus;
import app.playback.sync.TitleTrackingState;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    public final float firstSize;
    public final float secondSize;
    public final c0.p2_2 scrollState;
    public final String title;
    public final Context context;
    public final String subtitle;
    public final boolean expanded;
    public final float thirdSize;
    public final l2.s_2 style;
    public final TitleEnrichment enrichment;
    public final Language language;
    public final long firstValue;
    public final List items;
    public final long secondValue;
    public final TitleTrackingState trackingState;
    public final Anime anime;
    public final AnimeDetails details;
    public final boolean enabled;
    public final List entries;
    public final UiState uiState;
    public final long thirdValue;
    public final WatchStatus watchStatus;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final long fourthValue;
    public final Function0 eighthAction;
    public final o1.e1 state;

    /**
     * Stores every argument as given, with no null checks; the lists and context are kept by
     * reference.
     */
    public ScreenContent(
            float firstSize,
            float secondSize,
            c0.p2_2 scrollState,
            String title,
            Context context,
            String subtitle,
            boolean expanded,
            float thirdSize,
            l2.s_2 style,
            TitleEnrichment enrichment,
            Language language,
            long firstValue,
            List items,
            long secondValue,
            TitleTrackingState trackingState,
            Anime anime,
            AnimeDetails details,
            boolean enabled,
            List entries,
            UiState uiState,
            long thirdValue,
            WatchStatus watchStatus,
            Function0 firstAction,
            Function0 secondAction,
            Function0 thirdAction,
            Function0 fourthAction,
            Function0 fifthAction,
            Function0 sixthAction,
            Function0 seventhAction,
            long fourthValue,
            Function0 eighthAction,
            o1.e1 state
    ) {
        this.firstSize = firstSize;
        this.secondSize = secondSize;
        this.scrollState = scrollState;
        this.title = title;
        this.context = context;
        this.subtitle = subtitle;
        this.expanded = expanded;
        this.thirdSize = thirdSize;
        this.style = style;
        this.enrichment = enrichment;
        this.language = language;
        this.firstValue = firstValue;
        this.items = items;
        this.secondValue = secondValue;
        this.trackingState = trackingState;
        this.anime = anime;
        this.details = details;
        this.enabled = enabled;
        this.entries = entries;
        this.uiState = uiState;
        this.thirdValue = thirdValue;
        this.watchStatus = watchStatus;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.fourthValue = fourthValue;
        this.eighthAction = eighthAction;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o1.j0_2 composer = (o1.j0_2) composerObj;
        // Unlike most wrappers in this package, the changed value is read and used here, not
        // dropped.
        int changed = ((Integer) changedObj).intValue();

        // Only the low two bits matter. changed 2 gives 2 & 3 = 2, so hasChanges is false; 0, 1
        // and 3 give true, and 6 also yields 2 and so false.
        boolean hasChanges = ((changed & 3) != 2);

        // The lowest bit of changed and hasChanges both go to S. When S returns true the content
        // is built; otherwise the else branch runs.
        if (composer.S(changed & 1, hasChanges)) {
            // The integers 3078 and 6 are fixed arguments to i0.k_2.a and do not depend on
            // changed.
            i0.k_2.a(
                    i0.q2_2.c,
                    null,
                    y1.s_2.d(
                            -1529385860,
                            new DetailContent(
                                    this.firstSize,
                                    this.secondSize,
                                    this.scrollState,
                                    this.title,
                                    this.context,
                                    this.subtitle,
                                    this.expanded,
                                    this.thirdSize,
                                    this.style,
                                    this.enrichment,
                                    this.language,
                                    this.firstValue,
                                    this.items,
                                    this.secondValue,
                                    this.trackingState,
                                    this.anime,
                                    this.details,
                                    this.enabled,
                                    this.entries,
                                    this.uiState,
                                    this.thirdValue,
                                    this.watchStatus,
                                    this.firstAction,
                                    this.secondAction,
                                    this.thirdAction,
                                    this.fourthAction,
                                    this.fifthAction,
                                    this.sixthAction,
                                    this.seventhAction,
                                    this.fourthValue,
                                    this.eighthAction,
                                    this.state
                            ),
                            composer
                    ),
                    composer,
                    3078,
                    6
            );
        } else {
            // Reached when S returns false; no DetailContent is allocated on this path.
            composer.V();
        }

        return Unit.INSTANCE;
    }
}
