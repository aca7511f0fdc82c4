/*
 * Receives the result of a FontLoader.requestFont call started by FontStyleSpec.loadFontAsync. On
 * success it stores the loaded typeface in the spec, re-created with the spec's textStyle, and
 * passes it on with false. On failure it passes on the code. Both paths set typefaceLoaded, so
 * later loadTypeface calls return the stored value without retrying.
 */
package app.ui.font;

import android.graphics.Typeface;

import app.extensions.ui.AppHelpers;

import res.FontResultCallback;

public final class FontRequestCallback extends FontResultCallback {
    public final FontStyleSpec styleSpec;
    public final AppHelpers callbackTarget;

    public FontRequestCallback(FontStyleSpec styleSpec, AppHelpers callbackTarget) {
        this.styleSpec = styleSpec;
        this.callbackTarget = callbackTarget;
    }

    @Override
    public final void onRequestFailed(int i) {
        // The spec is marked loaded even on failure, so later loadTypeface calls keep whatever
        // typeface is already resolved and do not request the font again.
        this.styleSpec.typefaceLoaded = true;
        this.callbackTarget.onStateChanged(i);
    }

    @Override
    public final void onFontLoaded(Typeface typeface) {
        // The spec's typeface is replaced before the flag is set and the target is called, so the
        // target receives the restyled typeface.
        this.styleSpec.typeface = Typeface.create(typeface, this.styleSpec.textStyle);
        this.styleSpec.typefaceLoaded = true;
        this.callbackTarget.applyTypeface(this.styleSpec.typeface, false);
    }
}
