package app.glass;

import o1.k1_2;

public final class CounterRelease implements o1.b0_2 {
   public final int kind;
   public final boolean counted;

   public CounterRelease(boolean counted, int kind) {
      this.kind = kind;
      this.counted = counted;
   }

   @Override
   public void dispose() {
      // Kind 0 releases `EffectCounterHolder.counter`, and every other kind releases
      // `ActiveEffectCounter.counter`. The release only happens when this holder was counted.
      switch(this.kind) {
         case 0:
            if (this.counted) {
               k1_2 counter = EffectCounterHolder.counter;
               int next = counter.h() - 1;
               // The counter is clamped at zero, so an extra dispose cannot drive it negative.
               counter.i(next >= 0 ? next : 0);
            }
            break;
         default:
            if (this.counted) {
               k1_2 counter = ActiveEffectCounter.counter;
               int next = counter.h() - 1;
               counter.i(next >= 0 ? next : 0);
            }
            break;
      }
   }
}
