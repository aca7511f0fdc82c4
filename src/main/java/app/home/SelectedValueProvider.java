/*
 * Reads the current selection of a LoadingState and returns a PackedPoint built from the
 * selection's packed long, or null when nothing is selected. Both kind values run the same code,
 * so kind does not affect the result.
 */
package app.home;

import geometry.Cache;
import geometry.PackedPoint;
import updates.LoadingState;

import kotlin.jvm.functions.Function0;

public final class SelectedValueProvider implements Function0 {
    public final int kind;
    public final LoadingState selectedState;

    public SelectedValueProvider(LoadingState loadingstate, int i) {
        kind = i;
        selectedState = loadingstate;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // The selection is read again on every call, so the result follows its latest
                // value rather than one taken when the object was built.
                Cache settings = (Cache) selectedState.selection.getValue();
                PackedPoint item;
                if (settings != null) {
                    long packed = settings.getPacked();
                    item = new PackedPoint(packed);
                } else {
                    item = null;
                }
                return item;
            }
            default: {
                Cache settings = (Cache) selectedState.selection.getValue();
                PackedPoint item;
                if (settings != null) {
                    long packed = settings.getPacked();
                    item = new PackedPoint(packed);
                } else {
                    item = null;
                }
                return item;
            }
        }
    }
}
