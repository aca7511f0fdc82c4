/*
 * Wraps the ordered list of segment URLs of a media playlist. Equality and hash delegate to that
 * list, so playlists with the same URLs in the same order are equal.
 */
package app.hls;

import java.util.ArrayList;

public final class MediaPlaylist {
   public final ArrayList segmentUrls;

   public MediaPlaylist(ArrayList segmentUrls) {
      this.segmentUrls = segmentUrls;
   }

   public String toString() {
      return "MediaPlaylist(segmentUrls=" + this.segmentUrls + ")";
   }

   public int hashCode() {
      return this.segmentUrls.hashCode();
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof MediaPlaylist) {
            if (this.segmentUrls.equals(((MediaPlaylist)other).segmentUrls)) {
               return true;
            }

            return false;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }
}
