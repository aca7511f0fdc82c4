/*
 * Captures the inputs of FrameWidgets.ToggleRow so that a toggle row can be drawn later through a
 * two-argument function. These are the selected and visible flags, title, subtitle, accent color,
 * enabled flag and click callback. Invoke forwards them unchanged along with the composer it is
 * given.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.widgets.FrameWidgets;

public final class FrameToggleInvoker implements Function2 {
  public final boolean selected;
  public final boolean visible;
  public final String title;
  public final String subtitle;
  public final long accentColor;
  public final boolean enabled;
  public final Function0 onClick;
  public final int changed;

  public FrameToggleInvoker(boolean selected, boolean visible, String title, String subtitle, long accentColor, boolean enabled, Function0 onClick, int changed) {
    this.selected = selected;
    this.visible = visible;
    this.title = title;
    this.subtitle = subtitle;
    this.accentColor = accentColor;
    this.enabled = enabled;
    this.onClick = onClick;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    j0_2 composer = (j0_2) p0;
    ((Integer) p1).intValue();
    // The composer argument must be a j0_2 and the second one an Integer, or the casts throw. The
    // flags are the captured changed value with bit 0 set, passed through B.
    int flags = o1.h_2.B(changed | 1);
    FrameWidgets.ToggleRow(selected, visible, title, subtitle, accentColor, enabled, onClick, composer, flags);
    return Unit.INSTANCE;
  }
}
