package app.cache.keys;

import image.ImageOptions;

/**
 * Maps a source and its image options to a string key.
 */
public interface StringFormatter {
    String keyFor(Object source, ImageOptions options);
}
