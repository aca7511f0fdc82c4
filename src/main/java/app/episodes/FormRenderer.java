/*
 * Captures the twenty inputs of a details sheet. On invoke it forwards them in field order to
 * DetailUiComponents.DetailsSheet and returns Unit. The eight Function0 actions and onSelect are
 * stored and handed on, but never called here. uiState takes any UiState subtype, such as
 * IdleState or ErrorState, and passes it through unchanged.
 */
package app.episodes;

import app.anilist.Language;
import app.details.TitleEnrichment;
import app.library.model.Anime;
import app.library.model.WatchStatus;
import app.playback.sync.TitleTrackingState;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FormRenderer implements Function2 {
    public final Anime anime;
    public final String title;
    public final UiState uiState;
    public final Language language;
    public final boolean enabled;
    public final String subtitle;
    public final List items;
    public final List entries;
    public final TitleEnrichment enrichment;
    /**
     * firstAction through eighthAction all share the type Function0 and match DetailsSheet
     * parameters only by position. Swapping two of them compiles but wires the wrong callback to
     * the sheet.
     */
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final WatchStatus watchStatus;
    public final TitleTrackingState trackingState;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function1 onSelect;

    /**
     * The changed parameter is not stored; invoke uses a fixed flag constant instead.
     */
    public FormRenderer(
            Anime anime,
            String title,
            UiState uiState,
            Language language,
            boolean enabled,
            String subtitle,
            List items,
            List entries,
            TitleEnrichment enrichment,
            Function0 firstAction,
            Function0 secondAction,
            Function0 thirdAction,
            Function0 fourthAction,
            Function0 fifthAction,
            Function0 sixthAction,
            WatchStatus watchStatus,
            TitleTrackingState trackingState,
            Function0 seventhAction,
            Function0 eighthAction,
            Function1 onSelect,
            int changed
    ) {
        this.anime = anime;
        this.title = title;
        this.uiState = uiState;
        this.language = language;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.items = items;
        this.entries = entries;
        this.enrichment = enrichment;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.watchStatus = watchStatus;
        this.trackingState = trackingState;
        this.seventhAction = seventhAction;
        this.eighthAction = eighthAction;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        // The flag base is the constant 134218241. It depends neither on the constructor's changed
        // argument nor on the value invoke receives, which is unboxed and dropped.
        int changedFlags = o1.h_2.B(134218241);

        // Argument order mirrors field order exactly. title and subtitle are both Strings and
        // items and entries are both raw Lists, so those pairs can be swapped without any compile
        // error.
        DetailUiComponents.DetailsSheet(
                this.anime,
                this.title,
                this.uiState,
                this.language,
                this.enabled,
                this.subtitle,
                this.items,
                this.entries,
                this.enrichment,
                this.firstAction,
                this.secondAction,
                this.thirdAction,
                this.fourthAction,
                this.fifthAction,
                this.sixthAction,
                this.watchStatus,
                this.trackingState,
                this.seventhAction,
                this.eighthAction,
                this.onSelect,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }
}
