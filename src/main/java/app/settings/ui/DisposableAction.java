/*
 * Runs one of three cleanup steps when dispose is called, chosen by kind. Each step acts on three
 * untyped slots whose expected types depend on kind.
 */
package app.settings.ui;

import androidx.media3.exoplayer.ExoPlayer;

import app.player3.PlayerEventListener2;

import kotlin.jvm.functions.Function1;

public final class DisposableAction implements o1.b0_2 {
    /**
     * 0 and 1 select the first two branches, and any other value takes the default branch. The
     * default branch casts primary to z8.n, so a mismatched kind fails with ClassCastException
     * only at dispose time.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DisposableAction(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: {
                Function1 onKey = (Function1) primary;
                // The one FALSE value goes to primary and then to secondary, and only after both
                // does tertiary receive TRUE.
                Boolean bool = Boolean.FALSE;
                onKey.invoke(bool);
                ((Function1) secondary).invoke(bool);
                ((Function1) tertiary).invoke(Boolean.TRUE);
                return;
            }
            case 1: {
                // Detach the listener from the player, then release it.
                ((Function1) primary).invoke(null);
                ExoPlayer player = (ExoPlayer) secondary;
                PlayerEventListener2 ffi = (PlayerEventListener2) tertiary;
                n6.d0_2 playerImpl = (n6.d0_2) player;
                playerImpl.q(ffi);
                playerImpl.release();
                return;
            }
            default: {
                y8.l0_2 backAsJava = (z8.n) primary;
                y8.i_2 animeId = (y8.i_2) secondary;
                // The same secondary object is passed to both calls.
                backAsJava.b().c(animeId);
                ((c2.x_2) tertiary).remove(animeId);
                return;
            }
        }
    }
}
