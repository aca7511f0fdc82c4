package app.glass;

import o1.n1_2;

public final class AnimatedGlassState {
   public static final ControllerCallback Companion = new ControllerCallback();
   public final n1_2 blurState;
   public final n1_2 refractionState;

   public AnimatedGlassState() {
      super();
      // Both blur and refraction start at 0.
      Float initial = 0.0F;
      this.blurState = o1.h_2.q(initial);
      this.refractionState = o1.h_2.q(initial);
   }

   public final void setBlur(float value) {
      this.blurState.setValue(value);
   }

}
