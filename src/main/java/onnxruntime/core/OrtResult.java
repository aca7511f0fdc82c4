/*
 * Holds named output values in two views: a name-keyed map kept in insertion order for iteration,
 * and an index-ordered list for positional access. Closing marks the result closed and closes only
 * the values flagged as owned. After that, iterator and getValueAt throw IllegalStateException.
 */
package onnxruntime.core;

import ai.onnxruntime.OnnxValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

public final class OrtResult implements AutoCloseable, Iterable {
  public static final Logger logger = Logger.getLogger(OrtResult.class.getName());
  public final LinkedHashMap valuesByName;
  public final ArrayList values;
  public final boolean[] ownedByResult;
  public boolean closed;

  public OrtResult(String[] names, OnnxValue[] vects, boolean[] ownedByResult) {
    if (names.length == vects.length && names.length == ownedByResult.length) {
      // reading the field makes sure the support class is initialised
      int mode = OrtSupport.MODE;
      // Sized so the given names fit under the default 0.75 load factor, e.g. 3 names give a
      // capacity of 5.
      this.valuesByName = new LinkedHashMap((int) (names.length / 0.75 + 1.0));
      List valuesList = Arrays.asList(vects);
      this.values = new ArrayList(valuesList);
      this.ownedByResult = ownedByResult;
      for (int i = 0; i < names.length; ++i) {
        // A repeated name keeps only its last value in the map, while the list still holds every
        // value.
        this.valuesByName.put(names[i], vects[i]);
      }
      this.closed = false;
    } else {
      throw new IllegalArgumentException(
          "Expected same number of names, values and ownedByResult, found names.length = " + names.length
              + ", values.length = " + vects.length + ", ownedByResult.length = " + ownedByResult.length);
    }
  }

  @Override
  public final void close() throws Exception {
    if (!this.closed) {
      // Flagged before the values are closed, so a second close only logs a warning.
      this.closed = true;

      for (int i = 0; i < this.values.size(); ++i) {
        if (this.ownedByResult[i]) {
          ((OnnxValue) this.values.get(i)).close();
        }
      }

    } else {
      logger.warning("Closing an already closed Result");
    }
  }

  @Override
  public final Iterator iterator() {
    if (this.closed) {
      throw new IllegalStateException("Result is closed");
    } else {
      return this.valuesByName.entrySet().iterator();
    }
  }

  public final OnnxValue getValueAt(int index) {
    if (this.closed) {
      throw new IllegalStateException("Result is closed");
    } else {
      return (OnnxValue) this.values.get(index);
    }
  }
}
