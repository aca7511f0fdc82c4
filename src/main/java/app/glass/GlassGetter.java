package app.glass;

import kotlin.jvm.functions.Function0;

public final class GlassGetter implements Function0 {
   public final int kind;
   public final FrostedMaterial source;

   public GlassGetter(FrostedMaterial source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      // Kind 0 returns `highlight`, and every other kind returns `shadow`.
      switch(this.kind) {
         case 0:
            return this.source.highlight;
         default:
            return this.source.shadow;
      }
   }
}
