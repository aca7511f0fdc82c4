/*
 * Each invoke branches on the kind fixed at construction, casts the untyped argument to the type
 * that branch expects, and returns a value or Unit. The branches format strings, pull text from
 * regex matches, configure builders and a serial descriptor, or query text-processing activities.
 * Kind and argument type must match, or the cast throws ClassCastException. Kind is the only
 * state, so calls are independent.
 */
package app.settings.ui

import android.content.Context
import android.content.Intent
import app.callbacks.CallbackOwner
import app.compose.ComposeUtils
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import prompts.StringFormatter
import java.net.URLEncoder

// Several small lambdas merged into one class; kind selects which body runs.
class ResultMapper(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Fixes kind 20, so every invoke throws the exception that ComposeUtils.newClassCastException
     * builds from the argument.
     */
    constructor(ignored: CallbackOwner) : this(20)
    override fun invoke(p1: Any?): Any? = when (kind) {
0 -> { val entry = p1 as Map.Entry<*, *>; "${entry.key} ${entry.value}" }
                    1 -> {
                        val drawScope = p1 as hj.e_2
                        jj.a_2.c(drawScope)
                        oa.f_2.h(drawScope, drawScope.e * 2.0f)
                        i1.e_2.J(drawScope, 16.0f * drawScope.e, drawScope.e * 44.0f)
                        Unit
                    }
                    // True only when both substrings appear, e.g. "setRequestedFrameRate failed:
                    // frameRate=NaN".
                    2 -> { val reason = p1 as String; reason.contains("setRequestedFrameRate") && reason.contains("frameRate=NaN") }
                    3 -> {
                        val entry = p1 as Pair<*, *>
                        val name = rl.b_2.e(entry.first as String, true)
                        val v = entry.second
                        // A null value yields the bare name with no "=".
                        if (v != null) name + "=" + rl.b_2.e(v.toString(), true) else name
                    }
                    4 -> {
                        val context = p1 as Context
                        val intent = Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain")
                        // Keeps activities from this app's own package, plus exported ones whose
                        // permission is absent or granted (checkSelfPermission returns 0).
                        context.packageManager
                            .queryIntentActivities(intent, 0)
                            .filter { context.packageName == it.activityInfo.packageName || (it.activityInfo.exported && (it.activityInfo.permission == null || context.checkSelfPermission(it.activityInfo.permission) == 0)) }
                    }
                    // For %x, Formatter treats a negative Byte as unsigned, so 10 gives "0a" and
                    // -1 gives "ff", the same as the masked form in kind 12.
                    5 -> { val byte = p1 as Byte; "%02x".format(byte) }
                    6 -> { val jsonBuilder = p1 as JsonBuilder; jsonBuilder.c = true; jsonBuilder.a = false; Unit }
                    7 -> { val byte = p1 as Byte; "%02x".format(byte) }
                    8 -> { val byte = p1 as Byte; "%02x".format(byte) }
                    9 -> { val jsonBuilder = p1 as JsonBuilder; jsonBuilder.c = true; Unit }
                    // Returns the whole matched text; the else branch returns capture group 1,
                    // trimmed, instead.
                    10 -> { val ns = p1 as MatchResult; ns.value }
                    11 -> { val ns = p1 as MatchResult; ns.value }
                    12 -> { val byte = p1 as Byte; "%02x".format(byte.toInt() and 0xFF) }
                    13 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/json"); Unit }
                    14 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/json"); Unit }
                    15 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/json"); Unit }
                    16 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/json"); Unit }
                    // Same as the neighbouring kinds, except the Accept value is
                    // application/sparql-results+json.
                    17 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/sparql-results+json"); Unit }
                    18 -> { val rb = p1 as ml.c_2; jb.g_2.L(rb, "Accept", "application/json"); Unit }
                    // Element indices follow call order: phx_ref is 0 and state is 1.
                    19 -> { val builder = p1 as ClassSerialDescriptorBuilder; builder.element("phx_ref", String.serializer().descriptor); builder.element("state", JsonObject.serializer().descriptor) }
                    20 -> throw ComposeUtils.newClassCastException(p1)
                    21 -> { val jsonBuilder = p1 as JsonBuilder; jsonBuilder.c = true; Unit }
                    22 -> { val jsonStr = p1 as String; jsonStr.trim() }
                    23 -> {
                        val pair = p1 as Pair<*, *>
                        val tag = pair.first as String
                        val content = pair.second as String
                        // "&" is replaced first so the "&" in later entities is not escaped again;
                        // tag "b" with content "a<b" gives <b>a&lt;b</b>, and the tag itself is
                        // not escaped.
                        val escaped = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
                        StringFormatter.concat3(ComposeUtils.buildStringFive("<", tag, ">", escaped, "</"), tag, ">")
                    }
                    24 -> { val modifier = p1 as e2.o_2; z.i0_2.a(modifier, null, 3) }
                    25 -> { val csq = p1 as CharSequence; csq.length }
                    26 -> { val item = p1 as rl.i0_2; item.a.length }
                    // Same body as kinds 9 and 21; any kind below 0 or above 28 goes to the else
                    // branch, which needs a regex with at least one capture group.
                    27 -> { val jsonBuilder = p1 as JsonBuilder; jsonBuilder.c = true; Unit }
                    28 -> { val url = p1 as String; StringFormatter.concat2("&tr=", URLEncoder.encode(url, "UTF-8")) }
                    else -> { val ns = p1 as MatchResult; ns.groupValues[1].trim() }
        }
}
