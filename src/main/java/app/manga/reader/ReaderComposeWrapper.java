/*
 * Re-invokes one of three label composables with a stored string and boolean, choosing the target
 * by kind.
 */
package app.manga.reader;

import app.audiobook.detail.BookComposablesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.markdown.MarkdownLayouts;

/**
 * Recomposes a labelled composable; the kind selects which one.
 */
public final class ReaderComposeWrapper implements Function2 {
    /**
     * 0 selects EpisodeLabel and 1 selects MarkdownText; any other value, such as 2 or 5, selects
     * LabelText.
     */
    public final int kind;
    /**
     * Changed flags captured from the original call. Each branch sets bit 0 on them and passes the
     * helper's result on.
     */
    public final int changedFlags;
    public final boolean enabled;
    public final String label;

    public ReaderComposeWrapper(String label, int changedFlags, int kind, boolean enabled) {
        this.kind = kind;
        this.label = label;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    /**
     * The composer argument must be an o1.j0_2 and the second argument an Integer, or the casts
     * throw.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.kind;
        o1.j0_2 composer = (o1.j0_2) composerObject;
        ((Integer) changedObject).intValue();
        switch (i) {
            case 0:
                int updateChangedFlags = o1.h_2.B(this.changedFlags | 1);
                EpisodeKey.EpisodeLabel(this.label, this.enabled, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = o1.h_2.B(this.changedFlags | 1);
                MarkdownLayouts.MarkdownText(this.label, this.enabled, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags3 = o1.h_2.B(this.changedFlags | 1);
                BookComposablesKt.LabelText(this.label, this.enabled, composer, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
