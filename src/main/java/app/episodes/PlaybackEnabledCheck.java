package app.episodes;

import kotlin.jvm.functions.Function0;

/**
 * Both modes compute the same check: true only when the player value reads 0 and the enabled state
 * holds true.
 */
public final class PlaybackEnabledCheck implements Function0 {

    public final int mode;

    public final n0.e0_2 playerState;

    public final o1.e1 enabledState;

   public PlaybackEnabledCheck(final n0.b_2 playerState, final o1.e1 enabledState2, final int mode) {
       this.mode = mode;
       this.playerState = playerState;
       this.enabledState = enabledState2;
   }

   @Override
   public final Object invoke() {
       switch (this.mode) {
           case 0:
               // getValue must hold a non-null Boolean, or unboxing throws.
               return this.playerState.d.b.h() == 0 && (Boolean)this.enabledState.getValue();
           default:
               return this.playerState.d.b.h() == 0 && (Boolean)this.enabledState.getValue();
       }
   }
}
