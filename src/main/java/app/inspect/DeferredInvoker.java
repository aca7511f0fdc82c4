/*
 * Wraps a block so it can be run later as a Function0, with the mode fixed at construction
 * choosing the return value. Most modes run the block and return Unit, mode 3 returns true, and
 * modes 5, 8 and 9 return the block's own numeric result as a long.
 */
package app.inspect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredInvoker implements Function0 {
  // Selects what is returned after running the block
  public final int mode;
  public final Function0 block;

  public DeferredInvoker(int mode, Function0 block) {
    this.mode = mode;
    this.block = block;
  }

  @Override
  public final Object invoke() {
    switch (mode) {
      case 0:
      block.invoke();
      return Unit.INSTANCE;
      case 1:
      block.invoke();
      return Unit.INSTANCE;
      case 2:
      block.invoke();
      return Unit.INSTANCE;
      case 3:
      block.invoke();
      return true;
      case 4:
      block.invoke();
      return Unit.INSTANCE;
      case 5:
      // Modes 5 and 9 require the block to return a Number, or the cast throws; its value is
      // converted with longValue.
      return ((Number) block.invoke()).longValue();
      case 6:
      block.invoke();
      return Unit.INSTANCE;
      case 7:
      block.invoke();
      return Unit.INSTANCE;
      case 8:
      // The long is divided by 1000 with integer division, so a block result of 2500 gives 2 and
      // 999 gives 0.
      return ((Number) block.invoke()).longValue() / 1000L;
      case 9:
      return ((Number) block.invoke()).longValue();
      default:
      block.invoke();
      return Unit.INSTANCE;
    }
  }
}
