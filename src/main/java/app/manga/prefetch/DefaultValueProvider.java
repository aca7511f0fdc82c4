package app.manga.prefetch;

import kotlin.coroutines.Continuation;

import loading.ProviderResult;
import loading.ValueProvider;

/** Provider that always yields the default value. */
public final class DefaultValueProvider implements ValueProvider {
    /**
     * One shared instance; it keeps no state between calls.
     */
    public static final DefaultValueProvider INSTANCE = new DefaultValueProvider();

    @Override
    public final Object provide(Continuation continuation) {
        // The result never suspends and always holds the same default value; the false flag is
        // fixed.
        return new ProviderResult(DefaultValue.INSTANCE, false);
    }
}
