/*
 * A function object whose e picks one of three jobs. Job 0 runs lifecycle.b(observer) on the main
 * dispatcher. The other two configure a RequestBuilder passed as the argument: job 1 sends a
 * JsonObject body, and every other value sends a text body. Both request jobs copy the content
 * type from an HttpRequestBuilder and attach an optional redirect_to parameter. Every path returns
 * Unit.
 */
package androidx.lifecycle

import collection.HashHelper
import app.compat.CompatUtils
import content.BodyWrapper
import content.EmptyBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.serialization.json.JsonObject
import app.ui.util.HttpRequestBuilder
import net.RequestMethod
import request.RequestBuilder
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class o1_2(
    @JvmField val h: Any?,
    @JvmField val m: Any?,
    @JvmField val u: Any?,
    @JvmField val e: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (e) {
            0 -> {
                val observer = u as p1_2
                val lifecycle = m as r_2
                val dispatcher: CoroutineDispatcher = h as MainCoroutineDispatcher
                val context = EmptyCoroutineContext

                // Off the main thread, the call is wrapped in n1_2 and dispatched; on it, b runs
                // directly and synchronously.
                if (dispatcher.isDispatchNeeded(context)) {
                    dispatcher.dispatch(context, n1_2(lifecycle, observer, 1))
                } else {
                    lifecycle.b(observer)
                }
                return Unit
            }

            1 -> {
                val c = o as RequestBuilder
                c.method = RequestMethod.jsonMethod
                val redirect = u as String?
                if (redirect != null) {
                    // append keeps any existing redirect_to values, while the text branch uses set
                    // and replaces them.
                    c.url.parameters.append("redirect_to", redirect)
                }
                CompatUtils.writeContentType(c, h as HttpRequestBuilder)
                val body = m as JsonObject
                c.body = body
                val bodyClass = JsonObject::class
                // typeOf can throw where full reflection is unavailable; a null type is then
                // passed on with the class alone.
                val type: KType? = try {
                    typeOf<JsonObject>()
                } catch (_: Throwable) {
                    null
                }
                HashHelper.applyBodyType(bodyClass, type, c)
                return Unit
            }

            else -> {
                val c = o as RequestBuilder
                c.method = RequestMethod.textMethod
                val redirect = u as String?
                if (redirect != null) {
                    c.url.parameters.set("redirect_to", redirect)
                }
                CompatUtils.writeContentType(c, h as HttpRequestBuilder)
                val body = m
                // A null body becomes EmptyBody, still typed as String.
                if (body == null) {
                    c.body = EmptyBody.INSTANCE
                    val bodyClass = String::class
                    val type: KType? = try {
                        typeOf<String>()
                    } catch (_: Throwable) {
                        null
                    }
                    HashHelper.applyBodyType(bodyClass, type, c)
                    return Unit
                }
                // Any body other than a BodyWrapper is typed as String whatever its runtime class
                // is; a JsonObject passed here would also be labelled String.
                if (body !is BodyWrapper) {
                    c.body = body
                    val bodyClass = String::class
                    val type: KType? = try {
                        typeOf<String>()
                    } catch (_: Throwable) {
                        null
                    }
                    HashHelper.applyBodyType(bodyClass, type, c)
                    return Unit
                }

                // A BodyWrapper carries its own content, so it is set as is and bodyType is
                // cleared.
                c.body = body
                c.bodyType = null
                return Unit
            }
        }
    }
}
