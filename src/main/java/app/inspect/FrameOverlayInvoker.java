/*
 * Stores every argument of FrameScreen.FrameOverlay so the overlay can be drawn later through a
 * two-argument function that receives the composer. Each invoke forwards the same stored state,
 * colors, expanded flag, four texts, action callback, alpha and modifier.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class FrameOverlayInvoker implements Function2 {
  public final FrameOverlayState state;
  public final long color;
  public final long backgroundColor;
  public final boolean expanded;
  public final String title;
  public final String subtitle;
  public final String caption;
  public final String actionLabel;
  public final Function1 onAction;
  public final float alpha;
  public final e2.o_2 modifier;

  public FrameOverlayInvoker(FrameOverlayState state, long color, long backgroundColor, boolean expanded, String title, String subtitle, String caption, String actionLabel, Function1 onAction, float alpha,
      e2.o_2 modifier, int changed) {
    this.state = state;
    this.color = color;
    this.backgroundColor = backgroundColor;
    this.expanded = expanded;
    this.title = title;
    this.subtitle = subtitle;
    this.caption = caption;
    this.actionLabel = actionLabel;
    this.onAction = onAction;
    this.alpha = alpha;
    this.modifier = modifier;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    // The second argument must be an Integer. Its value is read and then ignored.
    j0_2 composer = (j0_2) p0;
    ((Integer) p1).intValue();
    // The flags start from the constant 1 rather than from a stored value, so every call passes
    // the same flag value to FrameOverlay.
    int flags = o1.h_2.B(1);
    FrameScreen.FrameOverlay(state, color, backgroundColor, expanded, title, subtitle, caption, actionLabel, onAction, alpha, modifier, composer, flags);
    return Unit.INSTANCE;
  }
}
