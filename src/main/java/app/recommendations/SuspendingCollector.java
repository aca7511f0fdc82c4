/*
 * FlowCollector that calls the view model's suspending reload for every emitted value. kind only
 * chooses the cast applied to the value, and the value itself is not passed on.
 */
package app.recommendations;

import app.anilist.Language;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendingCollector implements FlowCollector {
   // 0 collects strings, otherwise languages; each emission triggers a reload
   public final int kind;
   public final RecommendationsViewModel owner;

   public SuspendingCollector(RecommendationsViewModel owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      switch (this.kind) {
         case 0: {
            // A kind 0 collector fails with ClassCastException if it receives anything but a
            // String.
            String text = (String)value;
            Object result = this.owner.reload(continuation);
            // COROUTINE_SUSPENDED is returned unchanged so the caller suspends until reload
            // resumes. Any other result means reload finished at once, and emit reports Unit.
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
         default: {
            Language language = (Language)value;
            Object result = this.owner.reload(continuation);
            return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
         }
      }
   }
}
