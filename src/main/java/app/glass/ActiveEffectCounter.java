/*
 * Shared observable count; isActive reports true while it is above zero, and CounterRelease
 * decrements it.
 */
package app.glass;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public abstract class ActiveEffectCounter {
   public static final MutableIntState counter = SnapshotIntStateKt.mutableIntStateOf(0);

   public static boolean isActive() {
      return counter.getIntValue() > 0;
   }

}
