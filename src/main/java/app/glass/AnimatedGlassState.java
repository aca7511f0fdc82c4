/*
 * Holds two observable float states, blur and refraction, both starting at 0; with structural
 * equality, writing an equal value does not count as a change.
 */
package app.glass;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class AnimatedGlassState {
   public final MutableState blurState;
   public final MutableState refractionState;

   public AnimatedGlassState() {
      super();
      Float initial = 0.0F;
      this.blurState = SnapshotStateKt.mutableStateOf(initial, SnapshotStateKt.structuralEqualityPolicy());
      this.refractionState = SnapshotStateKt.mutableStateOf(initial, SnapshotStateKt.structuralEqualityPolicy());
   }

   /**
    * Refraction has no setter here and is written through its field.
    */
   public final void setBlur(float value) {
      this.blurState.setValue(value);
   }

}
