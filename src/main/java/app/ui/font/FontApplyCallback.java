/*
 * Wraps another AppHelpers callback for font loading that finishes later. When a typeface arrives,
 * it first has its FontStyleSpec apply it to the captured TextPaint, then passes the same call on.
 * State changes pass through unchanged. FontStyleSpec.applyFontAndCallback creates it before
 * starting an asynchronous load.
 */
package app.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.extensions.ui.AppHelpers;

public final class FontApplyCallback extends AppHelpers {
    public final FontStyleSpec styleSpec;
    public final Context context;
    public final TextPaint paint;
    public final AppHelpers callbackTarget;

    public FontApplyCallback(FontStyleSpec styleSpec, Context context, TextPaint paint,
                             AppHelpers callbackTarget) {
        this.styleSpec = styleSpec;
        this.context = context;
        this.paint = paint;
        this.callbackTarget = callbackTarget;
    }

    @Override
    public final void onStateChanged(int i) {
        this.callbackTarget.onStateChanged(i);
    }

    @Override
    public final void applyTypeface(Typeface typeface, boolean z) {
        // The paint is updated before the call is passed on, so the wrapped callback already sees
        // the new typeface on the paint.
        this.styleSpec.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callbackTarget.applyTypeface(typeface, z);
    }
}
