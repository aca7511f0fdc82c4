package com.phnem.vetro;

/**
 * Build-time constants of the app. The service keys are supplied by the build; a blank key
 * disables the provider that reads it.
 */
public final class BuildConfig {
    public static final String FANART_API_KEY = "";
    public static final String TRAKT_CLIENT_ID = "";
    public static final String ANIMESKIP_TOKEN = "";
    public static final String OMDB_KEY = "";
    public static final String TASTEDIVE_KEY = "";
    public static final String YOUTUBE_API_KEY = "";
    public static final String SHIKIMORI_CLIENT_ID = "";
    public static final String SHIKIMORI_CLIENT_SECRET = "";
    public static final String ANILIST_CLIENT_ID = "";
    public static final String ANILIST_CLIENT_SECRET = "";

    private BuildConfig() {
    }
}
