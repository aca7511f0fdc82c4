package app.glass;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

public abstract class SpringStoreHolder {
   public static final ProvidableCompositionLocal<ToggleState> springStore;

   static {
      // Without a provider the local holds a fresh toggle state.
      springStore = new StaticProvidableCompositionLocal<>(() -> new ToggleState());
   }

    public static final ProvidableCompositionLocal<ToggleState> getSpringStore() {
        return springStore;
    }
}
