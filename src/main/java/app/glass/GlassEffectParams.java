package app.glass;

import app.sourceimport.HashUtils;
import app.text.StringConcat;
import b4.f_2;

public final class GlassEffectParams {
   public final float blur;
   public final float lensRefraction;
   public final float lensDepth;
   public final float scrimAlpha;

   public GlassEffectParams(float blur, float lensRefraction, float lensDepth, float scrimAlpha) {
      super();
      this.blur = blur;
      this.lensRefraction = lensRefraction;
      this.lensDepth = lensDepth;
      this.scrimAlpha = scrimAlpha;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof GlassEffectParams) {
            GlassEffectParams params = (GlassEffectParams)other;
            // Three fields are compared through `f_2.b`, and `scrimAlpha` uses `Float.compare`.
            // Under `Float.compare`, NaN equals NaN and 0.0 differs from -0.0.
            if (f_2.b(this.blur, params.blur) && f_2.b(this.lensRefraction, params.lensRefraction) && f_2.b(this.lensDepth, params.lensDepth) && Float.compare(this.scrimAlpha, params.scrimAlpha) == 0) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // This is the usual 31-multiplier fold. The last field is added without a further multiply.
      int result = Float.hashCode(this.blur) * 31;
      result = HashUtils.hashStep(this.lensRefraction, result, 31);
      result = HashUtils.hashStep(this.lensDepth, result, 31);
      return Float.hashCode(this.scrimAlpha) + result;
   }

   @Override
   public String toString() {
      // The printed name is `AdaptiveGlassEffects`, not the class name.
      return StringConcat.builder("AdaptiveGlassEffects(blur=", f_2.c(this.blur), ", lensRefraction=", f_2.c(this.lensRefraction), ", lensDepth=").append(f_2.c(this.lensDepth)).append(", scrimAlpha=").append(this.scrimAlpha).append(")").toString();
   }
}
