/*
 * Four shared spring animation specs: two critically damped with no overshoot (snappy and stiff)
 * and two that overshoot (soft at 0.65, bouncy at 0.78).
 */
package app.glass;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.SpringSpec;

public abstract class SpringSpecs {
   public static final SpringSpec snappySpring;
   public static final SpringSpec softSpring;
   public static final SpringSpec bouncySpring;
   public static final SpringSpec stiffSpring;

   static {
      // Stiffness from the response period: (2π / period)².
      float snappyOmega = (float) (6.283185307179586 / 0.18F);
      float softOmega = (float) (6.283185307179586 / 0.455F);
      float bouncyOmega = (float) (6.283185307179586 / 0.4F);
      // Worked values: snappy 2π/0.18 ≈ 34.9 gives stiffness ≈ 1218, soft 2π/0.455 ≈ 13.8 gives ≈
      // 191, and bouncy 2π/0.4 ≈ 15.7 gives ≈ 247.
      snappySpring = AnimationSpecKt.spring(1.0F, snappyOmega * snappyOmega, null);
      softSpring = AnimationSpecKt.spring(0.65F, softOmega * softOmega, null);
      bouncySpring = AnimationSpecKt.spring(0.78F, bouncyOmega * bouncyOmega, null);
      stiffSpring = AnimationSpecKt.spring(1.0F, 900.0F, null);
   }

}
