package app.glass;

import o1.k1_2;

public abstract class EffectCounterHolder {
   public static final k1_2 counter = new k1_2(0);

}
