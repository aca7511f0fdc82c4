package app.inspect;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public abstract class ImageContentType {
  public static final n5.c_2 contentTypeKey = ko.c_2.U("contentType");

  // Picks the content type by the subtype found in the image MIME type, falling back to the default one
  public static final rl.h_2 resolveImageType() {
    if (StringsKt.contains("image/jpeg", "png", true)) {
      return rl.e_2.b;
    }
    if (StringsKt.contains("image/jpeg", "webp", true)) {
      return new rl.h_2("image", EmptyList.INSTANCE, "webp");
    }
    if (StringsKt.contains("image/jpeg", "gif", true)) {
      rl.h_2 defaultType = rl.h_2.e;
      // Built from the gif string; defaultType is never read.
      return rl.d_2.n("image/gif");
    }
    return rl.e_2.a;
  }
}
