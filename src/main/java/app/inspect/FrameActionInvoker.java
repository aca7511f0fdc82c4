/*
 * Captures the arguments of one icon button so it can be drawn later through a Function2 that
 * receives the composer and an Integer. Which constructor is used fixes the mode. The constructor
 * that takes resId first draws FeedbackFactory.FeedbackButton. The one that takes the label first
 * draws PlayerControlsKt.ControlButton. Both calls get the same stored values.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.player2.PlayerControlsKt;
import app.helpers.FeedbackFactory;

public final class FrameActionInvoker implements Function2 {
  // Selects which composable this lambda renders: 0 the feedback button, otherwise the player control
  public final int mode;
  public final int resId;
  public final String label;
  public final boolean enabled;
  public final Function0 onClick;
  public final int changed;

  /**
   * Sets mode 0, so invoke draws the feedback button.
   */
  public FrameActionInvoker(int resId, String label, boolean enabled, Function0 onClick, int changed) {
    mode = 0;
    this.resId = resId;
    this.label = label;
    this.enabled = enabled;
    this.onClick = onClick;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    switch (mode) {
      case 0:
      {
      j0_2 composer = (j0_2) p0;
      ((Integer) p1).intValue();
      // The Integer argument is read and dropped. The flags are built from the captured changed
      // value with bit 0 forced on before going to B. For example, a changed value of 6 becomes 7.
      int flags = o1.h_2.B(changed | 1);
      FeedbackFactory.FeedbackButton(resId, flags, label, onClick, composer, enabled);
      return Unit.INSTANCE;
      }
      default:
      {
      j0_2 composer2 = (j0_2) p0;
      ((Integer) p1).intValue();
      int flags2 = o1.h_2.B(changed | 1);
      app.player2.PlayerControlsKt.ControlButton(resId, flags2, label, onClick, composer2, enabled);
      return Unit.INSTANCE;
      }
    }
  }

  /**
   * Same parameters as the first constructor, but with label and resId swapped in order. That
   * order alone selects mode 1, which sends invoke to the player control button.
   */
  public FrameActionInvoker(String label, int resId, boolean enabled, Function0 onClick, int changed) {
    mode = 1;
    this.label = label;
    this.resId = resId;
    this.enabled = enabled;
    this.onClick = onClick;
    this.changed = changed;
  }
}
