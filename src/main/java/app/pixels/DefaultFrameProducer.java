/*
 * Marks a FrameProducer variant without adding any members.
 */
package app.pixels;

public interface DefaultFrameProducer extends FrameProducer {
}
