/*
 * Comparator adapter whose kind chooses how delegate is applied. Kinds 0 to 2 cast it to a
 * two-argument function and take its Number result as an int. Any other kind orders by the int
 * that w_2.a returns for each element.
 */
package app.library2;

import app.animation.LambdaAdapter;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

import w6.w_2;

import app.manga.reader.SwitchFunction;

public final class DelegatingComparator implements Comparator {
   // selects how the delegate is cast and used in compare
   public final int kind;
   public final Object delegate;

   public DelegatingComparator(Object delegate, int kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.kind) {
         case 0:
            return ((Number)((SwitchFunction)this.delegate).invoke(first, second)).intValue();
         case 1:
            return ((Number)((Function2)this.delegate).invoke(first, second)).intValue();
         case 2:
            return ((Number)((LambdaAdapter)this.delegate).invoke(first, second)).intValue();
         default: {
            // descending by the delegate's value
            w_2 ranking = (w_2)this.delegate;
            // Subtracting first's value from second's reverses the order. For example, values 5
            // and 3 give 3 - 5 = -2, so the element with 5 sorts first.
            return ranking.a(second) - ranking.a(first);
         }
      }
   }
}
