/*
 * Mutable holder for one nullable Long, null until assigned.
 */
package app.hls;

public final class TimeHolder {
   public Long value;
}
