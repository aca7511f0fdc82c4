/*
 * Holds an offset that starts at 0.0f and a value built from a DispatchFunction0 that receives
 * this holder.
 */
package app.carousel;

import app.titlesearch.DispatchFunction0;

public final class OffsetHolder {
    public final a0.d_2 offset = a0.e_2.a(0.0f);
    public final o1.z_2 state = o1.h_2.h(new DispatchFunction0(this, 2));
}
