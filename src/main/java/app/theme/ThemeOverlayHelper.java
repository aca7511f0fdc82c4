package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.phnem.vetro.R;

import wrapper.CacheEntry;

/**
 * Wraps a context with the theme overlay given by {@code R.attr.materialThemeOverlay}.
 */
public abstract class ThemeOverlayHelper {
    /**
     * Index 0 is android.R.attr.theme and index 1 is R.attr.theme; the getResourceId indices below
     * depend on this order.
     */
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    /**
     * Reads {@code R.attr.materialThemeOverlay} from the attributes and, when it is set and not
     * already applied, wraps the context with it. The wrapped context then gets
     * {@code android.R.attr.theme}, or else {@code R.attr.theme}, applied on top.
     * Otherwise the context is returned unchanged.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Resolved with defStyleAttr and defStyleRes, so the overlay can come from a default style
        // as well as from attrs. getResourceId returns 0 when the attribute is unset.
        TypedArray overlayAa = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeResId = overlayAa.getResourceId(0, 0);
        // Recycled right after the single read; the TypedArray must not be used past this point.
        overlayAa.recycle();

        // Skip wrapping when the context already carries this overlay.
        boolean alreadyWrapped = context instanceof CacheEntry && ((CacheEntry) context).themeResId == themeResId;
        // A themeResId of 0 means no overlay is set, so the original context is returned.
        if (themeResId != 0 && !alreadyWrapped) {
            CacheEntry result = new CacheEntry(context, themeResId);
            // This lookup passes no default style, so only explicit attributes and the theme
            // supply these values.
            TypedArray themeAa = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidAppTheme = themeAa.getResourceId(0, 0);
            int materialTheme = themeAa.getResourceId(1, 0);
            themeAa.recycle();

            // The platform theme attribute wins over the library one when both are set.
            int baseTheme = androidAppTheme != 0 ? androidAppTheme : materialTheme;
            if (baseTheme != 0)
                result.getTheme().applyStyle(baseTheme, true /* force */);

            return result;
        }
        return context;
    }

}
