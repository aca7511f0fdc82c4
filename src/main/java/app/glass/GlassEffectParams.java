/*
 * Value object for four glass-effect settings, three of them printed as dp values, whose equals,
 * hashCode and toString all work on Float bit-level comparison.
 */
package app.glass;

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
            // Float.compare is used for every field, so NaN equals NaN (Dp.Unspecified matches
            // itself) while 0.0 and -0.0 differ.
            if (dpEquals(this.blur, params.blur) && dpEquals(this.lensRefraction, params.lensRefraction) && dpEquals(this.lensDepth, params.lensDepth) && Float.compare(this.scrimAlpha, params.scrimAlpha) == 0) {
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
      // Combines the Float.hashCode values as ((blur*31 + lensRefraction)*31 + lensDepth)*31 +
      // scrimAlpha; those values match exactly when Float.compare returns 0, which keeps hashing
      // consistent with equals.
      int result = Float.hashCode(this.blur) * 31;
      result = (result + Float.hashCode(this.lensRefraction)) * 31;
      result = (result + Float.hashCode(this.lensDepth)) * 31;
      return Float.hashCode(this.scrimAlpha) + result;
   }

   @Override
   public String toString() {
      // The label is AdaptiveGlassEffects, not the class name, and scrimAlpha prints as a plain
      // float without the dp suffix.
      return new StringBuilder("AdaptiveGlassEffects(blur=").append(dpText(this.blur)).append(", lensRefraction=").append(dpText(this.lensRefraction)).append(", lensDepth=").append(dpText(this.lensDepth)).append(", scrimAlpha=").append(this.scrimAlpha).append(")").toString();
   }

   /** Dp equality (Dp.equals-impl0, which Java cannot name). */
   private static boolean dpEquals(float a, float b) {
      return Float.compare(a, b) == 0;
   }

   /** Dp.toString: "Dp.Unspecified" for NaN, else e.g. "3.0.dp". */
   private static String dpText(float value) {
      return Float.isNaN(value) ? "Dp.Unspecified" : value + ".dp";
   }
}
