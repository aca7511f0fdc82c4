package window.compat;

import androidx.window.extensions.WindowExtensionsProvider;

import kotlin.jvm.internal.Reflection;

/**
 * Compatibility wrapper for AndroidX Window Extensions.
 */
public abstract class WindowExtensionsCompat {
    static {
        Reflection.getOrCreateKotlinClass(WindowExtensionsCompat.class).getSimpleName();
    }

    /**
     * Returns the API level reported by the OEM extensions implementation,
     * or 0 when the extensions are missing or fail.
     */
    public static int getVendorApiLevel() {
        // Missing extension classes, an unsupported vendor call or a null provider result all land
        // in the 0 fallback below.
        try {
            return WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
        } catch (NoClassDefFoundError e) {
            int level = WindowDefaults.defaultLevel;
            CompatLevel quiet = CompatLevel.QUIET;
        } catch (UnsupportedOperationException e) {
            int level = WindowDefaults.defaultLevel;
            CompatLevel quiet = CompatLevel.QUIET;
        } catch (NullPointerException e) {
            int level = WindowDefaults.defaultLevel;
            CompatLevel quiet = CompatLevel.QUIET;
        }
        // Reached only after one of the three caught failures; callers treat 0 as "no usable
        // vendor API".
        return 0;
    }
}
