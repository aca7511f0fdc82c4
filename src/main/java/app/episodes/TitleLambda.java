/*
 * Composable lambda that draws a Tag with fixed text, container colour and content colour,
 * ignoring the second invoke argument.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import o1.ComposerKt;

public final class TitleLambda implements Function2 {
    public final String $text;
    public final long $containerColor;
    public final long $contentColor;

    /**
     * The int argument is not stored.
     */
    public TitleLambda(int i, long containerColor, long contentColor, String text) {
        this.$text = text;
        this.$containerColor = containerColor;
        this.$contentColor = contentColor;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The changed flags come from updateChangedFlags(1) and don't depend on the caller's
        // flags.
        int changed = ComposerKt.updateChangedFlags(1);
        DetailUiComponents.Tag(this.$text, this.$containerColor, this.$contentColor, $composer, changed);
        return Unit.INSTANCE;
    }
}
