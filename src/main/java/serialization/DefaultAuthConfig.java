/*
 * Abstract serializable base with a nullable name and a nullable JSON extras object, both null by
 * default. Its serializer is created lazily in PUBLICATION mode, so concurrent first calls may
 * each build one, but only a single value is kept and returned afterwards. The seen1 constructor
 * restores only fields whose bits are set. write$Self writes back each field that is non-null or
 * that the encoder asks to write even at its default value.
 */
package serialization;

import app.compose.ProviderFactory;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectSerializer;

@Serializable
public abstract class DefaultAuthConfig {

    public static final Companion Companion = new Companion();

    public static final java.lang.Object _cachedSerializer$delegate = LazyKt.lazy(
            LazyThreadSafetyMode.PUBLICATION, new ProviderFactory(17)
    );

    public String name;

    public JsonObject extras;

    public DefaultAuthConfig() {
        this.name = null;
        this.extras = null;
    }

    public DefaultAuthConfig(int seen1, String name, JsonObject extras) {
        // Bit 1 of seen1 marks name and bit 2 marks extras. For example, seen1 = 2 leaves name
        // null and keeps extras.
        this.name = (seen1 & 1) == 0 ? null  : name;
        this.extras = (seen1 & 2) == 0 ? null  : extras;
    }

    // ---- $write_self hook -------------------------------------------------

    public static final void write$Self(DefaultAuthConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // A null name is skipped unless the encoder asks for defaults to be written, in which case
        // it is written as null at element index 0.
        boolean hasName = output.shouldEncodeElementDefault(serialDesc, 0)
                || self.name != null;
        
        if (hasName) {
            output.encodeNullableSerializableElement(serialDesc, 0, NameSerializer.INSTANCE, self.name);
        }

        // Extras follows the same rule as name at element index 1 and is encoded with
        // JsonObjectSerializer.
        boolean hasExtras = output.shouldEncodeElementDefault(serialDesc, 1)
                || self.extras != null;
        
        if (hasExtras) {
            output.encodeNullableSerializableElement(serialDesc, 1, JsonObjectSerializer.INSTANCE, self.extras);
        }
    }
}
