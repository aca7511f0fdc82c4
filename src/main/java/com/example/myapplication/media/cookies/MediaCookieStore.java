/*
 * Exposes one shared CookieStoreFactory instance through the static Companion field.
 */
package com.example.myapplication.media.cookies;

import cookie.CookieStoreFactory;

public final class MediaCookieStore {
    public static final CookieStoreFactory Companion = new CookieStoreFactory();
}
