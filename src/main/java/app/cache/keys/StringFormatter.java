/*
 * Builds a string key from a source object and its ImageOptions.
 */
package app.cache.keys;

import app.image.request.ImageOptions;

public interface StringFormatter {
    String key(Object source, ImageOptions options);
}
