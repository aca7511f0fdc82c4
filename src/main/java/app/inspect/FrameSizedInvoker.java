/*
 * Defers a call to FrameWidgets.ColoredLabel. It stores the label, its two colors, a modifier and
 * an optional icon, and forwards them together with the composer that invoke receives.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.widgets.FrameWidgets;

public final class FrameSizedInvoker implements Function2 {
  public final String label;
  public final long color;
  public final long backgroundColor;
  public final e2.o_2 modifier;
  /**
   * A nullable Integer, forwarded unchanged, so an absent icon reaches ColoredLabel as null.
   */
  public final Integer iconRes;
  public final int changed;
  public final int defaults;

  public FrameSizedInvoker(String label, long color, long backgroundColor, e2.o_2 modifier, Integer iconRes, int changed, int defaults) {
    this.label = label;
    this.color = color;
    this.backgroundColor = backgroundColor;
    this.modifier = modifier;
    this.iconRes = iconRes;
    this.changed = changed;
    this.defaults = defaults;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    j0_2 composer = (j0_2) p0;
    ((Integer) p1).intValue();
    // Bit 0 is forced on in the captured changed value before B. A separate defaults value goes
    // through as the last argument unchanged.
    int flags = o1.h_2.B(changed | 1);
    FrameWidgets.ColoredLabel(label, color, backgroundColor, modifier, iconRes, composer, flags, defaults);
    return Unit.INSTANCE;
  }
}
