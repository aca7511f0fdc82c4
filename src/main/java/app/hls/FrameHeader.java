/*
 * Immutable value holding a frame's payload offset, payload size and sample rate. toString,
 * hashCode and equals all work over these three ints.
 */
package app.hls;

public final class FrameHeader {
   public final int payloadOffset;
   public final int payloadSize;
   public final int sampleRate;

   public FrameHeader(int payloadOffset, int payloadSize, int sampleRate) {
      this.payloadOffset = payloadOffset;
      this.payloadSize = payloadSize;
      this.sampleRate = sampleRate;
   }

   public String toString() {
      return "Frame(payloadOffset=" + this.payloadOffset + ", payloadSize=" + this.payloadSize + ", sampleRate=" + this.sampleRate + ")";
   }

   public int hashCode() {
      // Combines the fields with the usual multiply-by-31 scheme, so equal headers hash equally.
      // For example, (1, 2, 3) gives (1*31+2)*31+3 = 1026.
      return (Integer.hashCode(this.payloadOffset) * 31 + Integer.hashCode(this.payloadSize)) * 31 + Integer.hashCode(this.sampleRate);
   }

   /**
    * Two headers are equal only when all three fields match. Any other type, including null, gives
    * false.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FrameHeader)) {
         return false;
      } else {
         FrameHeader frame = (FrameHeader)other;
         if (this.payloadOffset != frame.payloadOffset) {
            return false;
         } else if (this.payloadSize != frame.payloadSize) {
            return false;
         } else {
            return this.sampleRate == frame.sampleRate;
         }
      }
   }
}
