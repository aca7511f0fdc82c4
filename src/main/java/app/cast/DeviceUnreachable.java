/*
 * Stateless error reason kept as the single INSTANCE; its name also becomes the PlaybackException
 * message.
 */
package app.cast;

public final class DeviceUnreachable implements ErrorReason2 {
   public static final DeviceUnreachable INSTANCE = new DeviceUnreachable();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      // Equality depends only on the type, so any separately made instance still equals INSTANCE.
      if (!(other instanceof DeviceUnreachable)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      return 196415439;
   }

   @Override
   public final String toString() {
      return "DeviceUnreachable";
   }

}
