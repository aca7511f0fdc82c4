package app.glass;

import c3.g0_2;
import c3.o0_2;
import k2.c_2;

public final class LayoutHolder {
   public g0_2 coordinates;

   public LayoutHolder() {}

   /**
    * The mask is ignored.
    */
   public LayoutHolder(int mask) {}

   public final c_2 getCoordinates() {
      g0_2 current = this.coordinates;
      g0_2 attached;
      // Coordinates that are absent or not attached (`y()` false) make this return null.
      attached = current != null ? (current.y() ? current : null) : null;
      if (attached != null) {
         g0_2 target = attached;
         return o0_2.h(attached).S(target, true);
      } else {
         return null;
      }
   }
}
