/*
 * Clears the applied flag on the FontState held by a SurfaceHolder when a font callback concerns
 * the matching typeface, unless the guard has been cancelled. onStateChanged compares against the
 * typeface captured at construction, while applyTypeface compares against the one being delivered.
 */
package app.ui.font;

import android.graphics.Typeface;

import app.extensions.ui.AppHelpers;
import fonts.FontState;
import holder.SurfaceHolder;

public final class FontCallbackGuard extends AppHelpers {
    public final Typeface typeface;

    public final SurfaceHolder styleSpec;

    /**
     * Public and mutable. Once it is set to true, both callbacks do nothing, whatever the state.
     */
    public boolean cancelled;

    public FontCallbackGuard(SurfaceHolder styleSpec, Typeface typeface) {
        this.typeface = typeface;
        this.styleSpec = styleSpec;
    }

    @Override
    public final void onStateChanged(int i) {
        if (!this.cancelled && ((FontState) this.styleSpec.state).matchesTypeface(this.typeface)) {
            ((FontState) this.styleSpec.state).setApplied(false);
        }
    }

    @Override
    public final void applyTypeface(Typeface typeface, boolean z) {
        if (!this.cancelled && ((FontState) this.styleSpec.state).matchesTypeface(typeface)) {
            ((FontState) this.styleSpec.state).setApplied(false);
        }
    }
}
