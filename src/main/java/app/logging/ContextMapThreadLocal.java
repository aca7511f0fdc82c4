package app.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link InheritableThreadLocal} that hands each child thread its own copy of the parent's map.
 */
public final class ContextMapThreadLocal extends InheritableThreadLocal<Map> {

  @Override
  public final Map childValue(Map parentValue) {
    // A null parent map stays null; otherwise the child gets its own copy, so later puts stay in
    // one thread.
    return parentValue == null ? null : new HashMap<>(parentValue);
  }
}
