/*
 * Wraps a named logger whose real delegate can be supplied later. Each logging call goes through
 * resolveDelegate, which returns the delegate once it is set. Otherwise it returns a no-op logger
 * if this logger was created disabled, or a QueueingDelegate that records calls into the queue
 * shared with other loggers. The delegate can also be probed by reflection for a public log(Node2)
 * method, which invokeLog then calls with an event.
 */
package app.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import app.node.Node2;
import app.node.QueueingDelegate;
import log.Logger;

public final class QueueingLogger implements Logger {

  public final String name;

  public final Queue queue;

  public final boolean disabled;

  public volatile Logger delegate;

  /**
   * Created lazily by resolveDelegate and reused for every call made before a delegate is set.
   */
  public QueueingDelegate fallback;

  /**
   * Null until hasLogMethod first runs; afterwards it caches whether the lookup succeeded, so the
   * lookup is done only once.
   */
  public Boolean logMethodFound;

  public Method logMethod;

  public QueueingLogger(String name, LinkedBlockingQueue queue, boolean disabled) {
    this.name = name;
    this.queue = queue;
    this.disabled = disabled;
  }

  @Override
  public final boolean isTraceEnabled() {
    return this.resolveDelegate().isTraceEnabled();
  }

  @Override
  public final boolean isDebugEnabled() {
    return this.resolveDelegate().isDebugEnabled();
  }

  @Override
  public final boolean isInfoEnabled() {
    return this.resolveDelegate().isInfoEnabled();
  }

  @Override
  public final boolean isWarnEnabled() {
    return this.resolveDelegate().isWarnEnabled();
  }

  @Override
  public final boolean isErrorEnabled() {
    return this.resolveDelegate().isErrorEnabled();
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other != null && QueueingLogger.class == other.getClass()) {
      QueueingLogger other1 = (QueueingLogger) other;
      // Equality and hashCode use only the name, so two loggers with the same name are equal
      // whatever their delegate or queue.
      return !this.name.equals(other1.name) ? false : true;
    } else {
      return false;
    }
  }

  @Override
  public final void warn(String message) {
    this.resolveDelegate().warn(message);
  }

  @Override
  public final void error(String message) {
    this.resolveDelegate().error(message);
  }

  @Override
  public final boolean isEnabledFor(int level) {
    return this.resolveDelegate().isEnabledFor(level);
  }

  @Override
  public final int hashCode() {
    return this.name.hashCode();
  }

  public final Logger resolveDelegate() {
    if (this.delegate != null) {
      return this.delegate;
    }
    // Disabled takes effect only while no delegate is set; a delegate set later is still used.
    if (this.disabled) {
      return NoOpLogger.INSTANCE;
    }
    if (this.fallback == null) {
      // until a real delegate is set, calls are recorded into the shared queue
      QueueingDelegate created = new QueueingDelegate();
      created.logger = this;
      created.queue = this.queue;
      this.fallback = created;
    }
    return this.fallback;
  }

  public final String getName() {
    return this.name;
  }

  public final boolean hasLogMethod() {
    if (this.logMethodFound != null) {
      return this.logMethodFound;
    } else {
      try {
        // Looks up the method on the delegate's runtime class; the answer stays cached even if
        // setDelegate later swaps in a delegate of another class.
        this.logMethod = this.delegate.getClass().getMethod("log", Node2.class);
        this.logMethodFound = true;
      } catch (NoSuchMethodException e) {
        this.logMethodFound = false;
      }

      return this.logMethodFound;
    }
  }

  public final boolean isNoOp() {
    return this.delegate instanceof NoOpLogger;
  }

  public final boolean isDelegateMissing() {
    return this.delegate == null;
  }

  public final void invokeLog(Node2 event) {
    if (this.hasLogMethod()) {
      try {
        this.logMethod.invoke(this.delegate, event);
      } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
        // ignored
      }
    }
  }

  public final void setDelegate(Logger delegate) {
    this.delegate = delegate;
  }
}
