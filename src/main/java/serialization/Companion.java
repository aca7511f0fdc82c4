/*
 * Returns DefaultAuthConfig's serializer from its lazy delegate, which creates it on first access.
 */
package serialization;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class Companion {
    public final KSerializer<DefaultAuthConfig> serializer() {
        return (KSerializer) ((Lazy) DefaultAuthConfig._cachedSerializer$delegate).getValue();
    }
}
