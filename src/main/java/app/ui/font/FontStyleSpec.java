/*
 * Reads text appearance attributes from a style resource once, in the constructor, then turns them
 * into a Typeface and applies them to a TextPaint. A typeface is chosen in order: a font resource
 * loaded now, then one requested asynchronously, then a family name, then a generic family picked
 * by index. typeface and typefaceLoaded are mutable state shared by loadTypeface, loadFontAsync
 * and FontRequestCallback. Once typefaceLoaded is true, later loads return the stored typeface.
 * applyToPaint is the entry point: it applies the font, then sets colour and shadow.
 */
package app.ui.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import app.extensions.ui.AppHelpers;
import app.extensions.ui.ExtensionComposables;
import app.ui.helpers.CalendarContentKt;

import attrs.FontAttributes;

import res.FontLoader;
import res.FontResultCallback;

public final class FontStyleSpec {
    public Typeface typeface;
    public final int fontFamilyIndex;
    public final String fontFamilyName;
    public final int fontResourceId;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public boolean typefaceLoaded = false;
    public float textSize;
    public final ColorStateList textColor;
    public final int textStyle;

    public FontStyleSpec(Context context, int themeResId) {
        // The integer arguments below are positions in FontAttributes.FontAttrs. TypedArray must
        // be recycled after reading, which is why every value is copied out before recycle.
        TypedArray styled = context.obtainStyledAttributes(themeResId, FontAttributes.FontAttrs);
        textSize = styled.getDimension(0, 0.0f);
        textColor = CalendarContentKt.resolveColorStateListFromArray(context, styled, 3);
        CalendarContentKt.resolveColorStateListFromArray(context, styled, 4);
        CalendarContentKt.resolveColorStateListFromArray(context, styled, 5);
        textStyle = styled.getInt(2, 0);
        fontFamilyIndex = styled.getInt(1, 1);
        // A value at index 12 takes priority over index 10, and both the resource id and the
        // family name are read from the chosen index.
        final int attrIdx = styled.hasValue(12) ? 12 : 10;
        fontResourceId = styled.getResourceId(attrIdx, 0);
        fontFamilyName = styled.getString(attrIdx);
        styled.getBoolean(14, false);
        shadowColor = CalendarContentKt.resolveColorStateListFromArray(context, styled, 6);
        shadowDx = styled.getFloat(7, 0.0f);
        shadowDy = styled.getFloat(8, 0.0f);
        shadowRadius = styled.getFloat(9, 0.0f);
        styled.recycle();
        TypedArray ex = context.obtainStyledAttributes(themeResId, FontAttributes.FontExtraAttrs);
        // Recorded separately so that letter spacing only overrides the paint when the style
        // actually sets it. The default of 0.0 alone could not tell an unset value from an
        // explicit zero.
        hasLetterSpacing = ex.hasValue(0);
        letterSpacing = ex.getFloat(0, 0.0f);
        ex.recycle();
    }

    public final void resolveTypeface() {
        // Tries the family name first and falls back to the index only if that gives no typeface.
        // For example, index 2 selects SERIF, restyled with textStyle, and any index other than 1
        // to 3 gives DEFAULT.
        if (typeface == null && fontFamilyName != null) {
            typeface = Typeface.create(fontFamilyName, textStyle);
        }
        if (typeface == null) {
            typeface = switch (fontFamilyIndex) {
                case 1 -> Typeface.SANS_SERIF;
                case 2 -> Typeface.SERIF;
                case 3 -> Typeface.MONOSPACE;
                default -> Typeface.DEFAULT;
            };
            typeface = Typeface.create(typeface, textStyle);
        }
    }


    public final Typeface loadTypeface(Context context) {
        // After the first call, resolved or failed, the stored typeface is returned without
        // touching resources.
        if (typefaceLoaded) {
            return typeface;
        }
        // A restricted context skips resource loading. Any exception is swallowed, so both cases
        // fall through to resolveTypeface.
        if (!context.isRestricted()) {
            try {
                typeface = FontLoader.loadFont(context, fontResourceId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (Exception ignored) {
            }
        }
        resolveTypeface();
        // Set even when only a fallback was found, so the resource is not retried.
        typefaceLoaded = true;
        return typeface;
    }

    public final void loadFontAsync(Context context, AppHelpers cb) {
        // If the font can be had at once it is loaded now. Otherwise a fallback typeface is
        // resolved so that the callback has something to deliver.
        if (isFontResourceAvailable(context)) {
            loadTypeface(context);
        } else {
            resolveTypeface();
        }
        // With no font resource there is nothing to request, so the current typeface is reported
        // straight away.
        if (fontResourceId == 0) {
            typefaceLoaded = true;
        }
        if (typefaceLoaded) {
            // Here the callback is called with true, while FontRequestCallback passes false when a
            // requested font arrives.
            cb.applyTypeface(typeface, true);
            return;
        }
        try {
            FontResultCallback requestCallback = new FontRequestCallback(this, cb);
            ThreadLocal threadLocal = FontLoader.handlerThreadLocal;
            // In a restricted context the request is not made. The callback's failure path is
            // given -4 instead.
            if (context.isRestricted()) {
                requestCallback.dispatchFailure(-4);
            } else {
                FontLoader.requestFont(context, fontResourceId, new TypedValue(), 0, requestCallback, false, false);
            }
        } catch (Resources.NotFoundException ignored) {
            // A missing resource reports state 1, and any other exception reports -3. Both mark
            // the spec loaded, so no retry happens.
            typefaceLoaded = true;
            cb.onStateChanged(1);
        } catch (Exception ignored) {
            typefaceLoaded = true;
            cb.onStateChanged(-3);
        }
    }

    /**
     * Returns true only when requestFont hands back a typeface straight away. A resource id of 0
     * or a restricted context gives false without asking.
     */
    public final boolean isFontResourceAvailable(Context context) {
        Typeface result = null;
        if (fontResourceId != 0) {
            ThreadLocal threadLocal = FontLoader.handlerThreadLocal;
            if (!context.isRestricted()) {
                TypedValue value = new TypedValue();
                result = FontLoader.requestFont(context, fontResourceId, value, 0, null, false, true);
            }
        }
        return result != null;
    }

    public final void applyToPaint(Context context, TextPaint paint, AppHelpers cb) {
        applyFontAndCallback(context, paint, cb);
        // Colours are picked for the paint's drawableState. With no text colour the paint falls
        // back to opaque black, and with no shadow colour the shadow colour is 0.
        paint.setColor(textColor != null ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor()) : -16777216);
        int shadowColorResolved = shadowColor != null ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor()) : 0;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorResolved);
    }

    public final void applyFontAndCallback(Context context, TextPaint paint, AppHelpers cb) {
        // If the font is available at once, it is applied directly. Otherwise the fallback is
        // applied now, and FontApplyCallback applies the real font to the same paint when it
        // arrives.
        if (isFontResourceAvailable(context)) {
            Typeface loaded = loadTypeface(context);
            applyTypefaceToPaint(context, paint, loaded);
        } else {
            resolveTypeface();
            applyTypefaceToPaint(context, paint, typeface);
            loadFontAsync(context, new FontApplyCallback(this, context, paint, cb));
        }
    }

    public final void applyTypefaceToPaint(Context context, TextPaint paint, Typeface tf) {
        // scaleFontWeight may return null, in which case the unscaled typeface is kept.
        Typeface scaled = ExtensionComposables.scaleFontWeight(context.getResources().getConfiguration(), tf);
        if (scaled != null) {
            tf = scaled;
        }
        paint.setTypeface(tf);
        // Fake the requested style bits that the typeface itself does not provide
        int styleBits = textStyle & ~tf.getStyle();
        // Example: textStyle 3 (bold and italic) on a bold typeface (style 1) leaves styleBits 2,
        // so fake bold stays off and the text is skewed by -0.25.
        paint.setFakeBoldText((styleBits & 1) != 0);
        paint.setTextSkewX((styleBits & 2) != 0 ? -0.25f : 0.0f);
        paint.setTextSize(textSize);
        // Without a letter spacing in the style, the paint keeps whatever letter spacing it
        // already had.
        if (hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }

}
