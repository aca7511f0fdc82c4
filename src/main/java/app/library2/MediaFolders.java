/*
 * Fixed set of lowercase standard media and storage folder names. Lookups match exact strings, so
 * case matters.
 */
package app.library2;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class MediaFolders {
   public static final Set mediaFolderNames;

   static {
      mediaFolderNames = SetsKt.setOf(new String[]{"download", "downloads", "documents", "dcim", "pictures", "movies", "music", "media", "podcasts", "ringtones", "alarms", "notifications", "recordings", "screenshots"});
   }
}
