/*
 * Holds the DataStore preferences key, named "contentType", under which a string content type is
 * stored and read.
 */
package app.home;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class ContentTypeKeys {
    public static final Preferences.Key<String> CONTENT_TYPE_KEY = PreferencesKeys.stringKey("contentType");
}
