/*
 * Collects top-level helpers for a Compose app bar, parameter conversion, Bundle building, JSON
 * value reading, media-type parsing, navigation destination registration and tracing. Most
 * functions are independent; they only read their arguments or mutate what they are given. The
 * only file-level state is traceTagApp and isTagEnabledMethod, which isTracingEnabled fills lazily
 * below API 29 and then reuses on later calls. beginTrace relies on TRACE_LABEL_MAXLENGTH to cut
 * labels before opening a section.
 */
package app.ui.util

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.Trace
import android.util.Size
import android.util.SizeF
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import i0.q2_2
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.LinkedHashMap
import app.compose.lambdas.g5_2
import app.compose.lambdas.h5_2
import app.compose.lambdas.q4_2
import kotlin.collections.builders.ListBuilder
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.scheduling.DefaultIoScheduler
import callbacks.b2_2

@Composable
fun AppBar(
  backdrop: ij.b_2,
  title: String,
  onBack: (() -> Unit)?,
  modifier: e2.o_2,
  darkTheme: Boolean,
  contentColor: l2.w_2,
  icon: r2.f_2 = jb.g_2.A(),
  iconModifier: e2.o_2,
) {
  val view = LocalView.current
  val backdropEffect = sg.y_2.a(backdrop)
  // Tint and border each take a different argument pair per theme, and both feed the remembered
  // effects below, so a theme switch rebuilds those effects.
  val tintColor = if (darkTheme) {
    l2.w_2.b(l2.w_2.e, 0.08f)
  } else {
    l2.w_2.b(l2.w_2.e, 0.55f)
  }
  val borderColor = if (darkTheme) {
    l2.w_2.b(l2.w_2.e, 0.2f)
  } else {
    l2.w_2.b(l2.w_2.b, 0.08f)
  }
  // The same 16f is passed for three padding arguments, with 0f for the fourth.
  val edgePadding = 16f
  Box(
    i0.k_2.z(
      i0.k_2.E(q2_2.s(q2_2.e(modifier, 1.0f)), i0.k_2.d),
      edgePadding,
      edgePadding,
      edgePadding,
      0.0f,
      8,
    )
  ) {
    // With a null onBack no back button is composed and only the title pill remains.
    if (onBack != null) {
      // Round back button at the start edge
      val backShape = q0.g_2.a
      val backModifier = i2.i_2.a(q2_2.m(i0.w_2.a.a(e2.l_2.b, e2.b_2.d), 48f), backShape)
      // Keyed on all three inputs so the effect is rebuilt only when one of them changes; the
      // final 0 here and 1 for the title pill give two separate effects from the same inputs.
      val backEffect = remember(backdropEffect, tintColor, borderColor) {
        ug.g_2(backdropEffect, borderColor, tintColor, 0)
      }
      val interactionSource = remember { MutableInteractionSource() }
      // Keyed on view and onBack so a new callback passed by the caller replaces the captured one
      // instead of a stale lambda firing.
      val onClick = remember(view, onBack) {
        a0.f_2(17, view, onBack)
      }
      Box(
        c0.b0_2.b(
          sg.k_2.b(backModifier, backdropEffect, backShape, backEffect),
          interactionSource,
          null,
          false,
          null,
          onClick,
          28,
        ),
        contentAlignment = e2.b_2.e,
      ) {
        k1.a1_2.b(icon, "Back", q2_2.m(iconModifier, 24f), contentColor)
      }
    }

    // Centered pill holding the title
    val titleModifier = i2.i_2.a(
      q2_2.g(q2_2.r(i0.w_2.a.a(e2.l_2.b, e2.b_2.e), 0.0f, 240f, 1), 48f),
      q0.g_2.b(100f),
    )
    // Built with the same argument as the shape inside titleModifier, so clip and effect use
    // matching outlines.
    val titleShape = q0.g_2.b(100f)
    val titleEffect = remember(backdropEffect, tintColor, borderColor) {
      ug.g_2(backdropEffect, borderColor, tintColor, 1)
    }
    Box(
      i0.k_2.x(
        sg.k_2.b(titleModifier, backdropEffect, titleShape, titleEffect),
        24f,
        0.0f,
        2,
      ),
      contentAlignment = e2.b_2.e,
    ) {
      q4_2.b(
        title,
        q2_2.e(e2.l_2.b, 1.0f),
        contentColor,
        0L,
        t3.t_2.y,
        t3.i_2.h,
        0L,
        a4.k_2(3),
        0L,
        2,
        false,
        1,
        0,
        null,
        (h5_2.a.current as g5_2).g,
      )
    }
  }
}

fun copyParameters(
  builder: am.q_2,
  parameters: rl.p0_2,
) {
  // A name whose values come back null still gets an entry with an empty list, so every name is
  // copied even when it has no values.
  for (name in parameters.names()) {
    val oldValues = parameters.c(name) ?: emptyList()
    val newValues = oldValues.map {
      b_2.e(it, true)
    }
    builder.e(b_2.e(name, false), newValues)
  }
}

fun newRequestHandler(
  imageLoader: yj.b_2,
  options: kk.a_2,
  loggerFactory: b2_2,
): zj.z_2 {
  // The cast's result is discarded; it only makes the call fail with ClassCastException when
  // options.b() is not a ga.t_2.
  options.b() as ga.t_2
  return zj.z_2(
    c0.c_2(options),
    c0.t0_2(options),
    loggerFactory,
    imageLoader
  )
}

/**
 * Depth-first and in order: wm.c_2 appends its payload, wm.h_2 adds nothing, and wrappers recurse.
 * For wm.b_2 doc.a is flattened before each element of doc.b. Any other subtype is silently
 * skipped, and recursion depth equals nesting depth.
 */
fun flattenInto(destination: ListBuilder<Any?>, doc: wm.k_2) {
  when (doc) {
    is wm.c_2 -> destination.add(doc.a)
    is wm.f_2 -> doc.a.forEach {
      flattenInto(destination, it)
    }
    is wm.h_2 -> {
    }
    is wm.t_2 -> flattenInto(destination, doc.a)
    is wm.b_2 -> flattenInto(destination, doc.a)
      .also { doc.b.forEach { flattenInto(destination, it) } }
    is wm.p_2 -> flattenInto(destination, doc.b)
  }
}

/**
 * Trace.beginSection rejects names longer than 127 characters, so a 200-character label keeps only
 * its first 127 characters.
 */
fun beginTrace(label: String) {
  Trace.beginSection(
    if (label.length > TRACE_LABEL_MAXLENGTH) label.substring(0, TRACE_LABEL_MAXLENGTH) else label
  )
}

/**
 * Branch order matters: Bundle precedes Parcelable, CharSequence precedes Parcelable and
 * Serializable, and arrays precede Serializable, so each value gets its most specific put. A
 * repeated key keeps the later pair's value.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
  Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
      when (value) {
        null -> putString(key, null) // Any nullable null type will do.
        is Boolean -> putBoolean(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Short -> putShort(key, value)
        is Bundle -> putBundle(key, value)
        is CharSequence -> putCharSequence(
          key,
          value
        ) // In particular, this covers String and SpannedString.
        is Parcelable -> putParcelable(key, value)
        is BooleanArray -> putBooleanArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is CharArray -> putCharArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is ShortArray -> putShortArray(key, value)
        is Array<*> -> {
          // In particular, this covers String[] and CharSequence[].
          val componentType = value::class.java.componentType
          @Suppress("UNCHECKED_CAST") // Checked by reflection.
          when {
            // String is checked before CharSequence so arrayOf("a") (component type String) is
            // stored with putStringArray rather than as a CharSequence array.
            Parcelable::class.java.isAssignableFrom(componentType) -> {
              putParcelableArray(
                key,
                value as Array<Parcelable>,
              )
            }
            String::class.java.isAssignableFrom(componentType) -> {
              putStringArray(
                key,
                value as Array<String>,
              )
            }
            CharSequence::class.java.isAssignableFrom(componentType) -> {
              putCharSequenceArray(
                key,
                value as Array<CharSequence>,
              )
            }
            // Object arrays whose component type is Serializable, such as Array<Int>, are stored
            // whole; an Array<Any> has component type Object and reaches the throwing branch
            // instead.
            Serializable::class.java.isAssignableFrom(componentType) -> {
              putSerializable(
                key,
                value,
              )
            }
            else -> {
              val valueType = componentType.canonicalName
              throw IllegalArgumentException(
                "Illegal value array type $valueType for key \"$key\"",
              )
            }
          }
        }
        is Serializable -> putSerializable(key, value)
        is IBinder -> putBinder(key, value)
        is Size -> qi.s0_2.P(this, key, value)
        is SizeF -> qi.s0_2.Q(this, key, value)
        else -> {
          val valueType = value::class.java.canonicalName
          throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
        }
      }
    }
  }

fun addDestination(
  y8block: y8.y_2,
  destinationId: KClass<*>,
  titleRes: Map<*, *>,
  deeplinks: List<*>,
  icon: Function1<Any?, Any?>,
  topBar: pg.c_2,
  filterChips: Function1<Any?, Any?>,
  floatingActionButton: Function1<Any?, Any?>,
  content: y1.n,
) {
  // The navigator is looked up by a class key; a result of any other type fails the cast with
  // ClassCastException.
  val navigator =
    y8block.h.b(r1.g_2.r(z8.i_2::class.java)) as z8.i_2

  // The four optional slots are set after construction, and only then is dest.a() appended to
  // y8block.j, so the added entry sees them.
  z8.j_2(
    navigator,
    destinationId,
    titleRes,
    content,
  ).apply {
    this.j = icon
    this.k = topBar
    this.l = filterChips
    this.m = floatingActionButton
  }.let { dest ->
    y8block.j.add(dest.a())
  }
}

fun newImageLoader(context: Context): t3.j_2 {
  val loader = b9.e_2(context, 2)
  // t3.u_2.a.a is only called on API 31 and later; older versions pass 0.
  val adjustment = if (Build.VERSION.SDK_INT >= 31) t3.u_2.a.a(context) else 0
  return t3.j_2(loader, t3.a_2(adjustment))
}

/**
 * Converts in the opposite direction to copyParameters, passing 15 for names and 11 for values to
 * b_2.d; null value lists become empty lists.
 */
fun fromParameters(parameters: am.q_2): p0_2 {
  val builder: a0.z2_2 = c0_2(1)
  for (name in parameters.names()) {
    val oldValues = parameters.c(name) ?: emptyList()
    val key = b_2.d(name, 0, 0, 15)
    val newValues = oldValues.map {
      b_2.d(it, 0, 0, 11)
    }
    builder.e(key, newValues)
  }
  return r0_2(builder.e as Map<*, *>)
}

fun notifyNoneI(w: um.w_2) {
  w.i()
}

/**
 * On API 29 and later delegates directly; below that it calls Trace.isTagEnabled through
 * reflection with TRACE_TAG_APP. Lookup failures return false, while an exception thrown by the
 * invoked method is rethrown, unwrapped when it is a RuntimeException and wrapped otherwise.
 */
val isTracingEnabled: Boolean
  get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    t9.a_2.a()
  } else {
    try {
      // Both cached values are resolved in one pass; if the method lookup throws,
      // isTagEnabledMethod stays null and the next call retries.
      if (isTagEnabledMethod == null) {
        val traceTagAppField = Trace::class.java.getField("TRACE_TAG_APP")
        traceTagApp = traceTagAppField.getLong(null)

        isTagEnabledMethod = Trace::class.java.getMethod(
          "isTagEnabled",
          java.lang.Long.TYPE,
        )
      }

      isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
    } catch (e: Exception) {
      when (e) {
        is InvocationTargetException -> {
          when (val cause = e.cause) {
            is RuntimeException -> {
              throw cause
            }
            else -> {
              throw RuntimeException(cause)
            }
          }
        }
        else -> false
      }
    }
  }

/**
 * Holds TRACE_TAG_APP once read by isTracingEnabled; it is 0 until then.
 */
@JvmField
var traceTagApp: Long = 0

/**
 * Null means the reflective lookup has not yet succeeded.
 */
@JvmField
var isTagEnabledMethod: Method? = null

fun Flow<*>.withScheduler(context: DefaultIoScheduler): dd.l0_2 =
  dd.l0_2(
    this,
    context,
    4,
  )

fun notifyNoneF(w: um.w_2) {
  w.f()
}

fun parseMimeType(value: String): h_2 {
  if (value.isBlank()) {
    return h_2.e
  }
  // Only the last parsed element counts. For "text/html", type is "text" and subtype "html";
  // "/html", "text/", "a/b/c" and "te xt/html" all throw, while a lone "*" maps to h_2.e.
  return r1.c_2.p(value).last().let { headerElement: w_2 ->
    val elementValue = headerElement.a
    val mediaRangeStart = elementValue.indexOf('/')
    if (mediaRangeStart == -1) {
      if (elementValue.trim() == "*") {
        return h_2.e
      } else {
        throw c2.i_2(10, value, false)
      }
    }

    val type = elementValue.substring(0, mediaRangeStart)
      .trim()
      .takeIf { it.isNotEmpty() } ?: throw c2.i_2(10, value, false)
    val subtype = elementValue.substring(mediaRangeStart + 1).trim()

    if (type.contains(' ') || subtype.contains(' ')) {
      throw c2.i_2(10, value, false)
    }

    if (subtype.isEmpty() || subtype.contains('/')) {
      throw c2.i_2(10, value, false)
    }

    h_2(
      type,
      headerElement.b,
      subtype,
    )
  }
}

/**
 * Checks the seven predefined instances in order and returns the shared one; any other string
 * yields a fresh i0_2, so identity comparison holds only for known values.
 */
fun fromValue(value: String): i0_2 =
  when (value) {
    i0_2.b.a -> i0_2.b
    i0_2.c.a -> i0_2.c
    i0_2.d.a -> i0_2.d
    i0_2.e.a -> i0_2.e
    i0_2.f.a -> i0_2.f
    i0_2.g.a -> i0_2.g
    i0_2.h.a -> i0_2.h
    else -> i0_2(value)
  }

fun readJsonValue(reader: yb.e_2): Any? {
  val peek = reader.peek()
  // Ordinals 0 and 2 are read as array and object starts and recurse per element, so nesting depth
  // equals recursion depth; a repeated object key keeps its last value.
  when (peek.ordinal) {
    0 -> {
      reader.f()
      val objects = mutableListOf<Any?>()
      while (reader.hasNext()) {
        objects.add(readJsonValue(reader))
      }
      reader.e()
      return objects
    }
    2 -> {
      reader.d()
      val map = mutableMapOf<String, Any?>()
      while (reader.hasNext()) {
        map[reader.x()] = readJsonValue(reader)
      }
      reader.c()
      return map
    }
    5 -> return reader.i()
    6, 7 -> {
      // Try the narrowest numeric type first
      return try {
        reader.nextInt()
      } catch (_: Exception) {
        try {
          reader.nextLong()
        } catch (_: Exception) {
          try {
            reader.nextDouble()
          } catch (e: Exception) {
            reader.L()
          }
        }
      }
    }
    8 -> return reader.nextBoolean()
    9 -> {
      reader.A()
      return null
    }
    else -> throw IllegalStateException("unknown token $peek")
  }
}

fun notifyNoneH(w: um.w_2) {
  w.h()
}

/**
 * Sizes of two or more are copied into a new ArrayList before wrapping, so later changes to the
 * source do not show through.
 */
fun List<Any>.toImmutableList() =
  when (size) {
    0 -> emptyList()
    1 -> java.util.Collections.singletonList(first())
    else -> java.util.Collections.unmodifiableList(ArrayList(this))
  }


/**
 * The LinkedHashMap copy keeps the source's iteration order and is detached from later changes to
 * the source.
 */
fun Map<Any?, Any?>.toImmutableMap(): Map<Any?, Any?> =
  when (val size = size) {
    0 -> emptyMap()
    1 -> entries.first().let { entry ->
      java.util.Collections.singletonMap(entry.key, entry.value)
    }
    else -> java.util.Collections.unmodifiableMap(LinkedHashMap(this))
  }


/**
 * Matches the longest section name Trace.beginSection accepts.
 */
private const val TRACE_LABEL_MAXLENGTH = 127
