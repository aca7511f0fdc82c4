package app.inspect;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import io.ktor.http.ContentType;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public abstract class ImageContentType {
  public static final Preferences.Key<String> contentTypeKey = PreferencesKeys.stringKey("contentType");

  // Picks the content type by the subtype found in the image MIME type, falling back to the default one
  public static final ContentType resolveImageType() {
    if (StringsKt.contains("image/jpeg", "png", true)) {
      return ContentType.Image.INSTANCE.getPNG();
    }
    if (StringsKt.contains("image/jpeg", "webp", true)) {
      return new ContentType("image", "webp", EmptyList.INSTANCE);
    }
    if (StringsKt.contains("image/jpeg", "gif", true)) {
      ContentType defaultType = ContentType.Companion.getAny();
      // Built from the gif string; defaultType is never read.
      return ContentType.Companion.parse("image/gif");
    }
    return ContentType.Image.INSTANCE.getJPEG();
  }
}
