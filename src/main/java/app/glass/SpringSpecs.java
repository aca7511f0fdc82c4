package app.glass;

import app.ui.t1_2;

public abstract class SpringSpecs {
   public static final t1_2 snappySpring;
   public static final t1_2 softSpring;
   public static final t1_2 bouncySpring;
   public static final t1_2 stiffSpring;

   static {
      // Stiffness from the response period: (2π / period)².
      float snappyOmega = (float) (6.283185307179586 / 0.18F);
      float softOmega = (float) (6.283185307179586 / 0.455F);
      float bouncyOmega = (float) (6.283185307179586 / 0.4F);
      // These are omega² values. A 0.18 s period gives ω≈34.9, so stiffness is about 1218. The
      // 0.455 s period gives about 191, and 0.4 s gives about 247. The first argument is the
      // damping ratio, and `stiffSpring` uses 900 directly.
      snappySpring = a0.e_2.o(1.0F, snappyOmega * snappyOmega, 4, null);
      softSpring = a0.e_2.o(0.65F, softOmega * softOmega, 4, null);
      bouncySpring = a0.e_2.o(0.78F, bouncyOmega * bouncyOmega, 4, null);
      stiffSpring = a0.e_2.o(1.0F, 900.0F, 4, null);
   }

}
