package app.glass;

import o1.n1_2;

public final class GlassState {
   /**
    * The flag starts true.
    */
   public final n1_2 flag = o1.h_2.q(Boolean.TRUE);
   public final NestedScrollListener listener = new NestedScrollListener(this);

    public final NestedScrollListener getListener() {
        return this.listener;
    }

}
