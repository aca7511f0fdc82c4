/*
 * Function0 that returns true only when the pager's current page is 0 and enabledState holds true.
 * Both mode branches compute the same value, so mode does not change the result.
 */
package app.episodes;

import kotlin.jvm.functions.Function0;

public final class PlaybackEnabledCheck implements Function0 {

    public final int mode;

    public final androidx.compose.foundation.pager.PagerState playerState;

    public final androidx.compose.runtime.MutableState enabledState;

   public PlaybackEnabledCheck(final androidx.compose.foundation.pager.PagerState playerState, final androidx.compose.runtime.MutableState enabledState2, final int mode) {
       this.mode = mode;
       this.playerState = playerState;
       this.enabledState = enabledState2;
   }

   @Override
   public final Object invoke() {
       switch (this.mode) {
           case 0:
               // Because && short-circuits, enabledState is read only when the current page is 0,
               // and the read value is unboxed from Boolean.
               return this.playerState.getCurrentPage() == 0 && (Boolean)this.enabledState.getValue();
           default:
               return this.playerState.getCurrentPage() == 0 && (Boolean)this.enabledState.getValue();
       }
   }
}
