package app.glass;

import o1.k1_2;

public abstract class ActiveEffectCounter {
   public static final k1_2 counter = new k1_2(0);

   /**
    * The effect counts as active while the shared counter is above zero.
    */
   public static boolean isActive() {
      return counter.h() > 0;
   }

}
