/*
 * Stores the arguments of FrameScreen.FrameSurface, namely the frame model, its surface state,
 * scope, style, click callback and fraction. Invoke then redraws that surface with whichever
 * composer is passed to it. The stored values are final, so every invoke renders from the same
 * inputs.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import z.e2_2;
import z.g0_2;

import app.model.FrameModel;

public final class FrameSurfaceInvoker implements Function2 {
  public final FrameModel model;
  public final FrameSurfaceState state;
  public final e2_2 scope;
  public final g0_2 style;
  public final Function0 onClick;
  public final float fraction;
  public final int changed;

  public FrameSurfaceInvoker(FrameModel model, FrameSurfaceState state, e2_2 scope, g0_2 style, Function0 onClick, float fraction, int changed) {
    this.model = model;
    this.state = state;
    this.scope = scope;
    this.style = style;
    this.onClick = onClick;
    this.fraction = fraction;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    j0_2 composer = (j0_2) p0;
    ((Integer) p1).intValue();
    // The Integer argument is unused. The flags come from the captured changed value with bit 0
    // set, for example 4 becomes 5, and pass through B.
    int flags = o1.h_2.B(changed | 1);
    FrameScreen.FrameSurface(model, state, scope, style, onClick, fraction, composer, flags);
    return Unit.INSTANCE;
  }
}
