/*
 * Hands out one QueueingLogger per name, creating it on first request and caching it after that;
 * every logger it creates shares the factory's single queue.
 */
package app.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import log.LoggerFactory;
import log.Logger;

public final class CachingLoggerFactory implements LoggerFactory {

  public final ConcurrentHashMap loggers = new ConcurrentHashMap();

  public final LinkedBlockingQueue queue = new LinkedBlockingQueue();

  public volatile boolean disabled = false;

  @Override
  public final Logger getLogger(String name) {
    synchronized (this) {
      QueueingLogger logger = (QueueingLogger) this.loggers.get(name);
      if (logger == null) {
        // The disabled flag is copied when the logger is made, so changing it later affects only
        // names not yet requested.
        logger = new QueueingLogger(name, this.queue, this.disabled);
        this.loggers.put(name, logger);
      }

      return logger;
    }
  }
}
