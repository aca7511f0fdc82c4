/*
 * Shared observable count starting at 0, decremented by CounterRelease of kind 0.
 */
package app.glass;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public abstract class EffectCounterHolder {
   public static final MutableIntState counter = SnapshotIntStateKt.mutableIntStateOf(0);

}
