/*
 * Collects class names and, on each saveState, writes them as a string list under
 * classes_to_restore in a new Bundle. The constructor registers the object with the given registry
 * under the androidx.savedstate.Restarter key. Names added through registerClass at any later
 * point are therefore included in every following saveState.
 */
package saved.state;

import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedHashSet;

import app.ui.util.BundleBuilder;
import container.AppContainer;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class SavedStateRestarterImpl implements SavedStateProvider {
    /**
     * LinkedHashSet drops duplicate names and keeps first-insertion order, which the saved list
     * follows.
     */
    public final LinkedHashSet classNames = new LinkedHashSet();

    public SavedStateRestarterImpl(SavedStateRegistry registry) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        MapsKt.emptyMap();
        Pair[] pairArr = new Pair[0];
        Bundle bundle = BundleBuilder.bundleOf(Arrays.copyOf(pairArr, 0));
        // The set is copied into a list at save time, so names registered afterwards appear only
        // in later bundles.
        AppContainer.putStringList(bundle, "classes_to_restore", CollectionsKt.toList(this.classNames));
        return bundle;
    }

    public final void registerClass(String className) {
        this.classNames.add(className);
    }
}
