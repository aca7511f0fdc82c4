/*
 * Keeps the latest LayoutCoordinates, assigned directly to the public field, and turns them into a
 * bounding box in root coordinates on request.
 */
package app.glass;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.layout.LayoutCoordinatesKt;

public final class LayoutHolder {
   public LayoutCoordinates coordinates;

   public LayoutHolder() {}

   /**
    * The int argument is ignored, so this behaves like the no-argument constructor.
    */
   public LayoutHolder(int mask) {}

   public final Rect getCoordinates() {
      LayoutCoordinates current = this.coordinates;
      LayoutCoordinates attached;
      // Coordinates that are absent or not attached (`isAttached()` false) make this return null.
      attached = current != null ? (current.isAttached() ? current : null) : null;
      if (attached != null) {
         LayoutCoordinates target = attached;
         // Passing true clips the box to the ancestors' bounds.
         return LayoutCoordinatesKt.findRootCoordinates(attached).localBoundingBoxOf(target, true);
      } else {
         return null;
      }
   }
}
