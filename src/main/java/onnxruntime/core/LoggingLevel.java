/*
 * Enumerates logging levels numbered 0 to 4. The static block fills byLevel so that a numeric
 * level indexes its constant, e.g. byLevel[2] is ORT_LOGGING_LEVEL_WARNING.
 */
package onnxruntime.core;

import java.util.logging.Logger;

public enum LoggingLevel {
  ORT_LOGGING_LEVEL_VERBOSE(0),
  ORT_LOGGING_LEVEL_INFO(1),
  ORT_LOGGING_LEVEL_WARNING(2),
  ORT_LOGGING_LEVEL_ERROR(3),
  ORT_LOGGING_LEVEL_FATAL(4);

  public final int level;
  public static final LoggingLevel[] byLevel = new LoggingLevel[5];

  private LoggingLevel(int level) {
    this.level = level;
  }

  static {
    Logger.getLogger(LoggingLevel.class.getName());
    LoggingLevel[] levels = values();
    int count = levels.length;

    for(int i = 0; i < count; ++i) {
      LoggingLevel value = levels[i];
      byLevel[value.level] = value;
    }

  }
}
