/*
 * Creates two values once at class initialization. The first is the attribute key under which the
 * Ktor client's WebSocket extension list is stored. The second is the logger named after the Ktor
 * client WebSockets plugin. The key's TypeInfo holds the raw List class and, when it can be built,
 * the generic List of WebSocketExtension type.
 */
package app.websocket2;

import am.AttributeKey;

import fm.TypeInfo;

import io.ktor.websocket.WebSocketExtension;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import yo.Logger;
import yo.LoggerProviders;

public abstract class WebSocketsPlugin {

    public static final AttributeKey extensionsKey;

    public static final Logger logger;

    static {
        // The raw List class is obtained outside the try, so TypeInfo always has a class even if
        // building the generic type fails.
        KClass orCreateKotlinClass = Reflection.a.getOrCreateKotlinClass(List.class);
        KType type = null;
        try {
            KTypeProjection.Companion companion = KTypeProjection.Companion;
            companion.getClass();
            Class<WebSocketExtension> extensionClass = WebSocketExtension.class;
            // Builds the type List<WebSocketExtension<*>>, with an invariant list element and a
            // star-projected extension argument.
            type = Reflection.typeOf(List.class, companion.invariant(Reflection.typeOf(extensionClass, KTypeProjection.star)));
        } catch (Throwable e) {
            // the type stays null when it cannot be built
        }
        TypeInfo typeInfo = new TypeInfo(orCreateKotlinClass, type);
        // Any code that reads or writes the extension list must use this same key instance.
        extensionsKey = new AttributeKey("Websocket extensions", typeInfo);
        // The logger takes the fully qualified plugin name, so its output is tagged with that
        // name.
        logger = LoggerProviders.provider().loggerFactory().getLogger("io.ktor.client.plugins.websocket.WebSockets");
    }
}
