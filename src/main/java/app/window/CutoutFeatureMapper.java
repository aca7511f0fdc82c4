/*
 * Wraps MediaType2.g as a Kotlin Function1, casting each argument to SidecarDisplayFeature, so
 * other types throw ClassCastException.
 */
package app.window;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class CutoutFeatureMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return MediaType2.g((SidecarDisplayFeature) obj);
    }
}
