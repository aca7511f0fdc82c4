/*
 * Shows a fixed hint text when the chosen flag of PlaybackSourceEditorState is set. Kind 0 reads
 * state.primarySaved and any other kind reads state.secondarySaved, while saved picks the message
 * language. Apart from the flag and the group keys, the two branches are identical.
 */
package app.settings.ui;

import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SavedStatusText implements Function2 {
    public final int kind;
    public final PlaybackSourceEditorState state;
    /**
     * True selects the Russian string and false the English one. It does not decide whether the
     * hint appears.
     */
    public final boolean saved;

    public SavedStatusText(PlaybackSourceEditorState state, boolean saved, int kind) {
        this.kind = kind;
        this.state = state;
        this.saved = saved;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    // The flag is read on each invocation rather than captured at construction.
                    if (state.primarySaved) {
                        // Each branch uses its own b0 key and both reach the shared p(false), so
                        // the shown and hidden paths make the same number of calls.
                        composer.b0(1172057316);
                        String text = saved ? "Сохранён — оставьте пустым" : "Saved — leave blank";
                        q4_2.b(text, null, 0L, 0L, null, null, 0L,
                                null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    } else {
                        composer.b0(1974104739);
                    }
                    composer.p(false);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                o1.j0_2 composer = (o1.j0_2) arg1;
                int flags = (Integer) arg2;
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    if (state.secondarySaved) {
                        composer.b0(-674855346);
                        String text = saved ? "Сохранён — оставьте пустым" : "Saved — leave blank";
                        q4_2.b(text, null, 0L, 0L, null, null, 0L,
                                null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    } else {
                        composer.b0(554387065);
                    }
                    composer.p(false);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
