/*
 * Wraps a pixel count as a Dimension that compares by value.
 */
package app.pixels;

public final class Pixels implements Dimension {
  public final int px;

  public Pixels(int px) {
    this.px = px;
  }

  /**
   * Two instances are equal only when both are Pixels with the same px. A different Dimension type
   * with the same number is not equal.
   */
  public final boolean equals(Object other) {
    if (other instanceof Pixels) {
      Pixels dimension = (Pixels) other;
      return px == dimension.px;
    } else {
      return false;
    }
  }

  public final int hashCode() {
    return Integer.hashCode(px);
  }

  public final String toString() {
    return kotlin.collections.e_2.c("Pixels(px=", px, ')');
  }
}
