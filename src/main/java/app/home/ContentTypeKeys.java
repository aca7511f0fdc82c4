package app.home;

import core.AppContainer;
import prefs.PreferenceKey;

public abstract class ContentTypeKeys {
    /**
     * Preference key under the name "contentType".
     */
    public static final PreferenceKey CONTENT_TYPE_KEY = AppContainer.createKey("contentType");
}
