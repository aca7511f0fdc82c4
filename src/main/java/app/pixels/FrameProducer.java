/*
 * Defines a suspending producer and builds one shared ImageVectorBuilder sized with Size2.DEFAULT.
 */
package app.pixels;

import kotlin.coroutines.Continuation;

public interface FrameProducer {

  /**
   * Created once, when the interface is initialized, and shared by all users.
   */
  public static final ImageVectorBuilder defaultInstance = createDefault();

  public static ImageVectorBuilder createDefault() {
    app.pixels.Size2 size = app.pixels.Size2.DEFAULT;
    return new ImageVectorBuilder(size);
  }

  public abstract Object produce(Continuation $completion);
}
