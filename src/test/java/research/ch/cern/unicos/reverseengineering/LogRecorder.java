/*
 * Test helper that adds itself as a handler of the UABLogger logger when constructed, keeps each
 * published record in memory, and removes itself on close. Tests open it in try-with-resources and
 * query it with has.
 */
package research.ch.cern.unicos.reverseengineering;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Records what is written to the host's log while it is open.
 */
final class LogRecorder extends Handler implements AutoCloseable {

  private final Logger logger = Logger.getLogger("UABLogger");

  private final List<LogRecord> records = new ArrayList<>();

  LogRecorder() {
    logger.addHandler(this);
  }

  boolean has(Level level, String text) {
    // Matches the exact level and a substring of the raw message; getMessage returns the
    // unformatted message, with parameters not substituted.
    return records.stream().anyMatch(r -> r.getLevel().equals(level) && r.getMessage().contains(text));
  }

  @Override
  public void publish(LogRecord record) {
    records.add(record);
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
    logger.removeHandler(this);
  }
}
