/*
 * Dispose handler that lowers one of two shared counters when its effect leaves, but only if the
 * effect was counted: kind 0 targets EffectCounterHolder and any other kind targets
 * ActiveEffectCounter.
 */
package app.glass;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.DisposableEffectResult;

public final class CounterRelease implements DisposableEffectResult {
   public final int kind;
   public final boolean counted;

   public CounterRelease(boolean counted, int kind) {
      this.kind = kind;
      this.counted = counted;
   }

   @Override
   public void dispose() {
      switch(this.kind) {
         case 0:
            if (this.counted) {
               MutableIntState counter = EffectCounterHolder.counter;
               int next = counter.getIntValue() - 1;
               // Clamped at zero: a counter at 0 would give -1 and stays 0, so extra disposals
               // cannot make it negative.
               counter.setIntValue(next >= 0 ? next : 0);
            }
            break;
         default:
            if (this.counted) {
               MutableIntState counter = ActiveEffectCounter.counter;
               int next = counter.getIntValue() - 1;
               counter.setIntValue(next >= 0 ? next : 0);
            }
            break;
      }
   }
}
