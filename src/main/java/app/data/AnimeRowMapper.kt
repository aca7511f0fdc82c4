/*
 * Gathers static helpers for a Compose-based Android app behind an abstract callback class: text
 * and card UI functions, a splash-screen flow, resource painters, packed text-range arithmetic, a
 * work-database file move and a database-row mapper. The UI functions share one shape. Each folds
 * its arguments into a dirty bitmask and takes its body only when composer.S returns true. At the
 * end it assigns an object built from its arguments to the d field of composer.t() when that is
 * non-null. Calls chain downward: createTextContent and annotatedTextContent build modifiers
 * through buildTextModifier, and annotatedTextContent hands rich text on to layoutTextWithLinks.
 * In the same way, splashScreenRoute resolves a view model and settings before calling
 * splashScreen, and promptCard and infoCard wrap their content in settingsCard. The only mutable
 * shared state is the companion's static fields plus the arrow icon kept in jb.g_2.f_3, and
 * coerceTextRange relies on packTextRange to re-encode its result.
 */
package app.data

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalImageVectorCache
import androidx.compose.ui.platform.LocalResourceIdCache
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalView
import com.example.myapplication.domain.recommendations.RecommendationItem
import com.phnem.vetro.R
import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import okio.Buffer
import org.xmlpull.v1.XmlPullParserException

public abstract class AnimeRowMapper {
  public abstract fun onSelectionChanged(isSelected: Boolean)

  public abstract fun onVisibilityChanged(visible: Boolean)

  public abstract fun onDetach()

  public abstract fun onPageChanged(page: Int)

  public abstract fun canHandle(ctx: a0.v_2): Boolean

  public abstract fun processAsync(ctx: a0.v_2): Any?

  public abstract fun onReset()

  public companion object {
    @JvmField
    @Volatile
    public var cachedName: String? = null

    @JvmField
    public var iconCache: r2.f_2? = null

    // Filled by starIcon the first time it finds the field null, then returned as-is by every
    // later call.
    @JvmField
    public var starIconCache: r2.f_2? = null

    @JvmStatic
    public fun outlineStroke(darkTheme: Boolean, shape: ah.f0_2): ah.h_2 {
      val color: Long
      val alpha: Float
      if (darkTheme) {
        color = l2.w_2.e
        alpha = 0.12F
      } else {
        color = l2.d0_2.e(4291940822L)
        alpha = 0.9F
      }
      return ah.h_2(l2.w_2.b(color, alpha), shape)
    }

    /** Moves the work database and its companion files into another directory. */
    @JvmStatic
    public fun migrateWorkDatabase(context: Context) {
      // Nothing happens unless the file still exists at the old database path, so calls after a
      // completed move do nothing.
      val databasePath = context.getDatabasePath("androidx.work.workdb")
      if (databasePath.exists()) {
        fa.q_2.c()
        val source = context.getDatabasePath("androidx.work.workdb")
        // The destination keeps the same file name but sits in the directory returned by
        // ga.a_2.a.a(context).
        val destination = File(ga.a_2.a.a(context), "androidx.work.workdb")
        val suffixes = ga.p_2.a()
        // Each suffix from ga.p_2.a() is appended to both the source and destination paths, and
        // the bare database file is added last. Map plus Pair keeps insertion order, so the
        // companion files are renamed before the main file. A suffix that appears twice yields a
        // single entry.
        val paths =
          suffixes.associate { File(source.path + it) to File(destination.path + it) } +
            (source to destination)
        for ((oldFile, newFile) in paths) {
          if (oldFile.exists()) {
            // An existing file at the target is only logged; the rename is still attempted on top
            // of it.
            if (newFile.exists()) {
              fa.q_2.c().f(ga.p_2.b(), "Over-writing contents of $newFile")
            }
            oldFile.renameTo(newFile)
            fa.q_2.c()
          }
        }
      }
    }

    @JvmStatic
    public fun statusLabel(state: lg.j_2, labels: lg.h_2): String {
      // The c flag wins over the numeric check; otherwise b below 0.3 selects labels.b and
      // anything else labels.a. Example: c false and b 0.25 give labels.b, while b exactly 0.3
      // gives labels.a.
      if (state.c) {
        return labels.c
      }
      if (state.b < 0.3F) {
        return labels.b
      }
      return labels.a
    }

    @JvmStatic
    public fun loadDrawablePainter(id: Int, changed: Int, composer: o1.j0_2): q2.b_2 {
      // Resolves the resource's TypedValue first, then returns a vector painter for .xml resources
      // or a bitmap painter otherwise. Each branch opens with its own composer.b0 key and closes
      // with composer.p(false) before returning.
      val context = composer.j(LocalContext) as Context
      val resources = composer.j(LocalResources) as Resources
      val idCache = composer.j(LocalResourceIdCache) as k3.d_2
      // The TypedValue for each id is resolved once under idCache's lock, so concurrent callers
      // see one entry. getValue with resolveRefs true follows references down to the final value.
      val value =
        synchronized(idCache) {
          var cached = idCache.a.b(id) as TypedValue?
          if (cached == null) {
            cached = TypedValue()
            resources.getValue(id, cached, true)
            // On a miss, the id and its TypedValue are written into idMap.b and idMap.c at the
            // same index from idMap.d(id), which keeps the two arrays parallel.
            val idMap = idCache.a
            val index = idMap.d(id)
            val values = idMap.c
            idMap.b[index] = id
            values[index] = cached
          }
          cached
        }
      val string = value.string
      // Only values whose string ends in .xml are parsed as XML; everything else, a null string
      // included, takes the bitmap path below.
      if (string != null && string.endsWith(".xml")) {
        composer.b0(-1771798434)
        val theme = context.theme
        val changingConfigurations = value.changingConfigurations
        val vectorCache = composer.j(LocalImageVectorCache) as k3.c_2
        val key = k3.b_2(theme, id)
        // Vectors are cached per theme and id behind a WeakReference, so an entry whose referent
        // was collected is parsed again instead of failing.
        val reference = vectorCache.a.get(key) as WeakReference<*>?
        var imageVector: k3.a_2? = null
        if (reference != null) {
          imageVector = reference.get() as k3.a_2?
        }
        if (imageVector == null) {
          val xml = resources.getXml(id)
          var next = xml.next()
          // XmlPullParser event 2 is START_TAG and 1 is END_DOCUMENT, so this skips everything
          // before the first tag or the end of the document.
          while (next != 2 && next != 1) {
            next = xml.next()
          }
          // A document with no tag at all, or whose root tag is not named vector, ends in an
          // exception instead of a painter.
          if (next != 2) {
            throw XmlPullParserException("No start tag found")
          }
          if (xml.name != "vector") {
            throw IllegalArgumentException(
              "Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP"
            )
          }
          imageVector = fa.a0_2.u(theme, resources, xml, changingConfigurations)
          vectorCache.a.put(key, WeakReference(imageVector))
        }
        val painter = r2.b_2.c(imageVector.a, composer)
        composer.p(false)
        return painter
      }
      composer.b0(-1771643000)
      val theme = context.theme
      // idChanged is true when bits 1 to 2 of changed equal 4. It is also true when the three-bit
      // id slot (changed and 0xe) is not 2, 4 or 6 and composer.d(id) returns true. Example: a
      // slot of 0 with composer.d(id) true counts as changed.
      val idChanged =
        !((((changed and 0xe) xor 6) <= 4 || !composer.d(id)) && (changed and 6) != 4)
      val shouldReload = composer.f(string) or idChanged or composer.f(theme)
      var bitmap = composer.P()
      // The bitmap is loaded again when the string, the theme or the id changed, or when the slot
      // read by composer.P() still holds o1.m.a; otherwise the earlier bitmap is reused.
      if (shouldReload || bitmap === o1.m.a) {
        try {
          val drawable = resources.getDrawable(id, null)
          // A drawable that is not a BitmapDrawable fails this cast. That failure, like any other
          // loading error, is rethrown wrapped in il.e_2 with the resource string in the message.
          bitmap = l2.f_2((drawable as BitmapDrawable).bitmap)
        } catch (ex: Exception) {
          throw il.e_2(ex, "Error attempting to load resource: $string")
        }
        composer.l0(bitmap)
      }
      val imageBitmap = bitmap as l2.f_2
      // The size is packed with the width in the upper 32 bits and the height in the lower 32; a
      // 200 by 300 bitmap gives (200 shl 32) or 300. Masking the height keeps a sign-extended Int
      // out of the width half.
      val painter =
        q2.a_2(
          imageBitmap,
          (imageBitmap.a.width.toLong() shl 32) or (imageBitmap.a.height.toLong() and 0xffffffffL),
        )
      composer.p(false)
      return painter
    }

    /** Reads everything from [source] into a new buffer and closes the source. */
    @JvmStatic
    public suspend fun readSourceBytes(source: jb.u_2): Buffer =
      source.use {
        val buffer = Buffer()
        it.e.readAll(buffer)
        buffer
      }

    @JvmStatic
    public fun toRoundedIntRect(rect: k2.c_2): b4.k_2 {
      // Math.round on a Float rounds halves toward positive infinity, so 1.5 becomes 2 and -1.5
      // becomes -1; each of the four sides is rounded on its own.
      return b4.k_2(Math.round(rect.a), Math.round(rect.b), Math.round(rect.c), Math.round(rect.d))
    }

    @JvmStatic
    public fun createDefaultTransition(): z.f1 {
      // splashScreen uses this result as the enter transition for both its status overlay and its
      // legacy-folder prompt.
      return z.z0_2.m(ah.u_2.i(), c0.j1_2(28)).a(z.z0_2.e(a0.e_2.p(400, 0, null, 6), 2))
    }

    @JvmStatic
    public fun buildTextModifier(
      modifier: e2.o_2,
      text: p3.g_2,
      style: p3.o0_2,
      onTextLayout: Function1<*, *>?,
      overflow: Int,
      softWrap: Boolean,
      maxLines: Int,
      minLines: Int,
      fontFamilyResolver: t3.h_2,
      placeholders: List<*>?,
      onPlaceholderLayout: Function1<*, *>?,
      color: l2.x_2?,
      onTextChange: Function1<*, *>?,
    ): e2.o_2 {
      // The arguments are reordered for b1.f_2: fontFamilyResolver moves to third place, and
      // placeholders, onPlaceholderLayout, color and onTextChange go last.
      val element =
        b1.f_2(
          text,
          style,
          fontFamilyResolver,
          onTextLayout,
          overflow,
          softWrap,
          maxLines,
          minLines,
          placeholders,
          onPlaceholderLayout,
          color,
          onTextChange,
        )
      // e2.l_2.b is chained onto the caller's modifier before the text element, so the element
      // ends up last in the chain.
      return modifier.e(e2.l_2.b).e(element)
    }

    @JvmStatic
    public fun cornerRadiusToString(packed: Long): String {
      // The packed Long holds X's float bits in its upper 32 bits and Y's in the lower 32. Equal
      // halves print in circular form with one value, otherwise both values are printed; X 4.0
      // with Y 4.0 gives the circular form. Float == treats 0.0 and -0.0 as equal and NaN as
      // unequal to itself, so a NaN pair prints in elliptical form.
      val xBits = (packed shr 32).toInt()
      val radiusX = Float.fromBits(xBits)
      val yBits = (packed and 0xffffffffL).toInt()
      if (radiusX == Float.fromBits(yBits)) {
        return "CornerRadius.circular(" + i1.a_2.Q(Float.fromBits(xBits)) + ")"
      }
      return "CornerRadius.elliptical(" + i1.a_2.Q(Float.fromBits(xBits)) + ", " +
        i1.a_2.Q(Float.fromBits(yBits)) + ")"
    }

    @JvmStatic
    public fun annotatedTextContent(
      text: p3.g_2,
      modifier: e2.o_2,
      style: p3.o0_2,
      onTextLayout: Function1<*, *>?,
      overflow: Int,
      softWrap: Boolean,
      maxLines: Int,
      minLines: Int,
      inlineContent: Map<*, *>,
      color: l2.x_2?,
      composer: o1.j0_2,
      changed: Int,
    ) {
      composer.c0(-1343466571)
      // Each parameter owns a three-bit slot in dirty: text at bits 1 to 3, modifier at 4 to 6,
      // and so on up to color at 28 to 30. A slot left at 0 in changed is filled from a composer
      // check, taking the higher value (4, 32, 256, ...) when the check returns true and the lower
      // one (2, 16, 128, ...) when it returns false. Slots already set in changed are kept as they
      // are.
      var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 32 else 16)
      }
      if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(style)) 256 else 128)
      }
      if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onTextLayout)) 2048 else 1024)
      }
      if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.d(overflow)) 16384 else 8192)
      }
      if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.g(softWrap)) 131072 else 65536)
      }
      if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.d(maxLines)) 1048576 else 524288)
      }
      if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.d(minLines)) 8388608 else 4194304)
      }
      if ((0x6000000 and changed) == 0) {
        dirty = dirty or (if (composer.h(inlineContent)) 67108864 else 33554432)
      }
      if ((0x30000000 and changed) == 0) {
        dirty = dirty or (if (composer.h(color)) 536870912 else 268435456)
      }
      // 0x12492493 keeps bit 0 and the lowest bit of every slot. 306783378 is 0x12492492, the
      // result when bit 0 is clear and every slot has that low bit set, as the values 2 and 6 do.
      // The second argument is therefore false only when no slot holds 0 or 4.
      if (composer.S(dirty and 1, (0x12492493 and dirty) != 306783378)) {
        r0.h0_2.B(minLines, maxLines)
        a0.u0_2.x(composer.j(c1.x0_2.a))
        composer.b0(1588759409)
        composer.p(false)
        // Text with neither inline content nor links goes straight to a single node. Anything else
        // is held in state and laid out by layoutTextWithLinks.
        val hasInlineContent = r0.c_2.b(text)
        val hasLinks = android.support.v4.media.session.b_2.r(text)
        val fontFamilyResolver = composer.j(f3.v1_2.k) as t3.h_2
        if (!hasInlineContent && !hasLinks) {
          composer.b0(1589006262)
          r0.n.a(text, style, fontFamilyResolver, null, composer)
          val textModifier =
            buildTextModifier(
              modifier,
              text,
              style,
              onTextLayout,
              overflow,
              softWrap,
              maxLines,
              minLines,
              fontFamilyResolver,
              null,
              null,
              color,
              null,
            )
          val keyHash = composer.T.hashCode()
          val materialized = ko.c_2.H(textModifier, composer)
          val locals = composer.l()
          val constructor = e3.h_2.b
          composer.e0()
          if (composer.S) {
            composer.k(constructor)
          } else {
            composer.o0()
          }
          o1.h_2.z(r0.d0_2.a, e3.h_2.f, composer)
          o1.h_2.z(locals, e3.h_2.e, composer)
          o1.h_2.w(composer, e3.h_2.h)
          o1.h_2.z(materialized, e3.h_2.d, composer)
          o1.h_2.z(keyHash, e3.h_2.g, composer)
          composer.p(true)
          composer.p(false)
        } else {
          composer.b0(1590022070)
          // The text slot reads 4 only when composer.f(text) returned true or changed already
          // carried 4. Only then, or on the o1.m.a marker, is the state rebuilt from the new text.
          val textChanged = (dirty and 0xe) == 4
          var remembered = composer.P()
          val empty = o1.m.a
          if (textChanged || remembered === empty) {
            remembered = o1.h_2.q(text)
            composer.l0(remembered)
          }
          val textState = remembered as o1.e1
          val currentText = textState.value as p3.g_2
          val stateChanged = composer.f(textState)
          var onTextChange = composer.P()
          if (stateChanged || onTextChange === empty) {
            onTextChange = ng.f_2(textState, 6)
            composer.l0(onTextChange)
          }
          val shifted = dirty shl 6
          // The last two arguments move dirty into the callee's slot order. shr 3 moves modifier
          // to slot 0 and onTextLayout to slot 2, and shr 12 moves inlineContent from bits 25 to
          // 27 to bits 13 to 15. shl 9 moves style to slot 5, and shl 6 lifts overflow, softWrap,
          // maxLines and minLines two slots to 6 through 9. In the second word, shr 21 brings
          // color to slot 2 and 0x6000 writes 3 into the final slot. The callee's text slot stays
          // 0 because currentText comes from state.
          layoutTextWithLinks(
            modifier,
            currentText,
            onTextLayout,
            hasInlineContent,
            inlineContent,
            style,
            overflow,
            softWrap,
            maxLines,
            minLines,
            fontFamilyResolver,
            color,
            onTextChange as Function1<*, *>,
            composer,
            ((dirty shr 3) and 0x38e) or ((dirty shr 12) and 0xe000) or ((dirty shl 9) and 0x70000) or
              (0x380000 and shifted) or (0x1c00000 and shifted) or (0xe000000 and shifted) or
              (shifted and 0x70000000),
            ((dirty shr 21) and 0x380) or 0x6000,
          )
          composer.p(false)
        }
      } else {
        composer.V()
      }
      // This runs on both branches and receives the untouched changed, not dirty.
      composer.t()?.d =
        r0.i_2(text, modifier, style, onTextLayout, overflow, softWrap, maxLines, minLines, inlineContent, color, changed)
    }

    @JvmStatic
    public fun createTextContent(
      text: String,
      modifier: e2.o_2,
      style: p3.o0_2,
      onTextLayout: Function1<*, *>?,
      overflow: Int,
      softWrap: Boolean,
      maxLines: Int,
      minLines: Int,
      color: l2.x_2?,
      composer: o1.j0_2,
      changed: Int,
      defaults: Int,
    ) {
      composer.c0(-1040751001)
      var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 32 else 16)
      }
      if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(style)) 256 else 128)
      }
      var currentOnTextLayout = onTextLayout
      var currentOverflow = overflow
      var currentSoftWrap = softWrap
      var currentMinLines = minLines
      var currentColor = color
      // Each set bit in defaults marks an argument the caller left at its default: 0x8
      // onTextLayout, 0x10 overflow, 0x20 softWrap, 0x80 minLines, 0x100 color and 0x200 the last
      // slot. Defaulted slots are forced to the fixed value 3 instead of being checked. maxLines
      // has no default bit and is always checked.
      val onTextLayoutDefault = defaults and 8
      if (onTextLayoutDefault != 0) {
        dirty = dirty or 0xc00
      } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onTextLayout)) 2048 else 1024)
      }
      val overflowDefault = defaults and 0x10
      if (overflowDefault != 0) {
        dirty = dirty or 0x6000
      } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.d(overflow)) 16384 else 8192)
      }
      val softWrapDefault = defaults and 0x20
      if (softWrapDefault != 0) {
        dirty = dirty or 0x30000
      } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.g(softWrap)) 131072 else 65536)
      }
      if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.d(maxLines)) 1048576 else 524288)
      }
      val minLinesDefault = defaults and 0x80
      if (minLinesDefault != 0) {
        dirty = dirty or 0xc00000
      } else if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.d(minLines)) 8388608 else 4194304)
      }
      val colorDefault = defaults and 0x100
      if (colorDefault != 0) {
        dirty = dirty or 0x6000000
      } else if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (composer.h(color)) 67108864 else 33554432)
      }
      if ((defaults and 0x200) != 0) {
        dirty = dirty or 0x30000000
      } else if ((changed and 0x30000000) == 0) {
        // Slot 9 has no argument of its own; bit 0x40000000 of changed decides which composer
        // check is applied to null.
        val nullChanged = if ((changed and 0x40000000) == 0) composer.f(null) else composer.h(null)
        dirty = dirty or (if (nullChanged) 536870912 else 268435456)
      }
      // Defaults are applied only inside this branch: onTextLayout null, overflow 1, softWrap
      // true, minLines 1 and color null. When the branch is skipped, the current values still hold
      // the caller's arguments and are handed on unchanged.
      if (composer.S(dirty and 1, (dirty and 0x12492493) != 306783378)) {
        if (onTextLayoutDefault != 0) {
          currentOnTextLayout = null
        }
        if (overflowDefault != 0) {
          currentOverflow = 1
        }
        if (softWrapDefault != 0) {
          currentSoftWrap = true
        }
        if (minLinesDefault != 0) {
          currentMinLines = 1
        }
        if (colorDefault != 0) {
          currentColor = null
        }
        r0.h0_2.B(currentMinLines, maxLines)
        if (composer.j(c1.x0_2.a) != null) {
          throw ClassCastException()
        }
        composer.b0(356914239)
        composer.p(false)
        val fontFamilyResolver = composer.j(f3.v1_2.k) as t3.h_2
        val executor = composer.j(r0.n.a) as Executor?
        if (executor != null && r0.n.b(text.length)) {
          composer.b0(1254298614)
          val layoutDirection = composer.j(f3.v1_2.n) as b4.m
          val density = composer.j(f3.v1_2.h) as b4.c_2
          // Prefetching is best-effort; a rejected task is simply skipped.
          try {
            executor.execute(ga.u_2(style, layoutDirection, text, density, fontFamilyResolver))
          } catch (ignored: RejectedExecutionException) {
          }
          composer.p(false)
        } else {
          composer.b0(1255914055)
          composer.p(false)
        }
        val textModifier: e2.o_2
        // Without a layout callback, the plain String goes straight to b1.j_2. With one, the text
        // is wrapped in p3.g_2 and passed through buildTextModifier, since only that path takes
        // the callback.
        if (currentOnTextLayout == null) {
          composer.b0(357875859)
          composer.p(false)
          textModifier =
            modifier.e(
              b1.j_2(
                text,
                style,
                fontFamilyResolver,
                currentOverflow,
                currentSoftWrap,
                maxLines,
                currentMinLines,
                currentColor,
              )
            )
        } else {
          composer.b0(357232113)
          textModifier =
            buildTextModifier(
              modifier,
              p3.g_2(text),
              style,
              currentOnTextLayout,
              currentOverflow,
              currentSoftWrap,
              maxLines,
              currentMinLines,
              composer.j(f3.v1_2.k) as t3.h_2,
              null,
              null,
              currentColor,
              null,
            )
          composer.p(false)
        }
        val keyHash = composer.T.hashCode()
        val materialized = ko.c_2.H(textModifier, composer)
        val locals = composer.l()
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(r0.d0_2.a, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        composer.p(true)
      } else {
        composer.V()
      }
      // Receives the current values rather than the raw arguments, together with the original
      // changed and defaults.
      composer.t()?.d =
        r0.h_2(
          text,
          modifier,
          style,
          currentOnTextLayout,
          currentOverflow,
          currentSoftWrap,
          maxLines,
          currentMinLines,
          currentColor,
          changed,
          defaults,
        )
    }

    @JvmStatic
    public fun requirePositivePx(px: Int): Unit {
      // require throws IllegalArgumentException with this message for 0 or any negative value; 1
      // passes.
      require(px > 0) { "px must be > 0." }
    }

    @JvmStatic
    public fun recommendationCard(
      state: lg.j_2,
      labels: lg.h_2,
      onClick: () -> Unit,
      modifier: e2.o_2,
      composer: o1.j0_2,
      changed: Int,
    ) {
      composer.c0(-1774610736)
      // Unlike the text functions, here the state, labels and onClick slots are always ORed from
      // composer checks, even when changed already fills them. The modifier slot comes from
      // changed alone.
      val dirty =
        changed or (if (composer.f(state)) 4 else 2) or (if (composer.f(labels)) 32 else 16) or
          (if (composer.h(onClick)) 256 else 128)
      // 0x493 keeps bit 0 and the low bit of the first four slots, and 1170 is 0x492, so the
      // second argument is false only when bit 0 is clear and all four low bits are set.
      if (composer.S(dirty and 1, (dirty and 0x493) != 1170)) {
        val darkTheme = ah.i0_2.b(composer)
        val context = composer.j(LocalContext) as Context
        val shape = q0.g_2.b(28F)
        // At most three items are shown. Fewer are allowed, and with none the poster loop below
        // draws nothing.
        val items: List<RecommendationItem> = state.a.take(3)
        val borderColor = l2.w_2.b(l2.w_2.e, if (darkTheme) 0.12F else 0.8F)
        val cardModifier =
          c0.p_2.e(
            c0.p_2.g(i2.i_2.a(i0.q2_2.g(i0.q2_2.e(modifier, 1.0F), 104F), shape), 0.5F, borderColor, shape),
            if (darkTheme) l2.d0_2.e(4279637526L) else l2.d0_2.e(4280690214L),
            l2.d0_2.b,
          )
        // The click handler is rebuilt only when the onClick slot reads 256 or the stored value
        // still holds o1.m.a.
        val clickChanged = (dirty and 0x380) == 256
        var clickHandler = composer.P()
        if (clickChanged || clickHandler === o1.m.a) {
          clickHandler = bh.b0_2(1, onClick)
          composer.l0(clickHandler)
        }
        val clickableModifier = r0.z0_2.k(cardModifier, 0.0F, false, null, clickHandler as Function0<*>, 15)
        val boxPolicy = i0.q_2.d(e2.b_2.a, false)
        val boxKeyHash = composer.T.hashCode()
        val boxLocals = composer.l()
        val boxModifier = ko.c_2.H(clickableModifier, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        val setMeasurePolicy = e3.h_2.f
        o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
        val setLocals = e3.h_2.e
        o1.h_2.z(boxLocals, setLocals, composer)
        val setKeyHash = e3.h_2.g
        o1.h_2.z(boxKeyHash, setKeyHash, composer)
        val applyKeyHash = e3.h_2.h
        o1.h_2.w(composer, applyKeyHash)
        val setModifier = e3.h_2.d
        o1.h_2.z(boxModifier, setModifier, composer)

        // Poster strip on the right side of the card.
        val fillMaxSize = i0.q2_2.c
        val rowPolicy = i0.k2_2.a(i0.i_2.a, e2.b_2.j, composer, 0)
        val rowKeyHash = composer.T.hashCode()
        val rowLocals = composer.l()
        val rowModifier = ko.c_2.H(fillMaxSize, composer)
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(rowPolicy, setMeasurePolicy, composer)
        o1.h_2.z(rowLocals, setLocals, composer)
        a0.u0_2.v(rowKeyHash, composer, setKeyHash, composer, applyKeyHash)
        o1.h_2.z(rowModifier, setModifier, composer)
        val companion = e2.l_2.b
        // A spacer takes 0.42 of the row, and each poster takes 0.58 divided by the item count, so
        // together the posters fill the remaining 0.58. With two items each gets 0.29; with three,
        // about 0.193.
        i0.k_2.e(i0.n2_2.a(companion, 0.42F), composer)
        composer.b0(-1984025523)
        for (item in items) {
          val requestBuilder = nb.d_2(context)
          // Each item gets its own request, built from its d field and the pair from
          // fa.a0_2.h(200, 300).
          requestBuilder.c = item.d
          requestBuilder.q = ob.e_2(fa.a0_2.h(200, 300))
          nb.h_2.a(requestBuilder, true)
          val request = requestBuilder.a()
          var size = items.size
          if (size < 1) {
            size = 1
          }
          oa.f_2.a(request, null, i0.n2_2.a(companion, 0.58F / size).e(i0.q2_2.c), null, 0.0F, composer, 1572912, 1976)
        }
        composer.p(false)
        composer.p(true)

        // Gradient that fades the posters into the card background.
        val overlaySize = i0.q2_2.c
        // startColor and middleColor resolve to the same theme color. The gradient holds that
        // color at 0, the same color passed through l2.w_2.b with 0.96 at 0.45, and l2.w_2.b with
        // 0.25 at 1.0.
        val startColor = if (darkTheme) l2.d0_2.e(4279637526L) else l2.d0_2.e(4280690214L)
        val middleColor = if (darkTheme) l2.d0_2.e(4279637526L) else l2.d0_2.e(4280690214L)
        val black = l2.w_2.b
        val pairs =
          arrayOf(
            Pair(0.0F, l2.w_2(startColor)),
            Pair(0.45F, l2.w_2(l2.w_2.b(middleColor, 0.96F))),
            Pair(1.0F, l2.w_2(l2.w_2.b(black, 0.25F))),
          )
        i0.q_2.a(c0.p_2.d(overlaySize, io.ktor.websocket.a_2.j(pairs, 0.0F, 14), null, 6), composer, 0)

        val contentModifier = i0.k_2.x(overlaySize, 18F, 0.0F, 2)
        val centerVertically = e2.b_2.k
        val contentPolicy = i0.k2_2.a(i0.i_2.a, centerVertically, composer, 48)
        val contentKeyHash = composer.T.hashCode()
        val contentLocals = composer.l()
        val contentMaterialized = ko.c_2.H(contentModifier, composer)
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(contentPolicy, setMeasurePolicy, composer)
        o1.h_2.z(contentLocals, setLocals, composer)
        o1.h_2.z(contentKeyHash, setKeyHash, composer)
        o1.h_2.w(composer, applyKeyHash)
        o1.h_2.z(contentMaterialized, setModifier, composer)
        if (!(1.0F > 0.0)) {
          j0.a_2.a("invalid weight; must be greater than zero")
        }
        val weightModifier = i0.s1_2(1.0F, true)
        val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
        val columnKeyHash = composer.T.hashCode()
        val columnLocals = composer.l()
        val columnModifier = ko.c_2.H(weightModifier, composer)
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
        o1.h_2.z(columnLocals, setLocals, composer)
        a0.u0_2.v(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
        o1.h_2.z(columnModifier, setModifier, composer)
        // The first text line is the status chosen by statusLabel from the same state and labels.
        val status = statusLabel(state, labels)
        val semiBold = t3.t_2.y
        val statusSize = ga.t_2.x(10)
        val statusLineHeight = ga.t_2.w(1.2)
        val accent = ah.b_2.a
        val fontFamily = t3.i_2.h
        k1.q4_2.b(status, null, accent, statusSize, semiBold, fontFamily, statusLineHeight, null, 0L, 0, false, 0, 0, null, null, composer, 102260736, 0, 261674)
        val titleText = labels.d
        val titleSize = ga.t_2.x(19)
        val white = l2.w_2.e
        k1.q4_2.b(titleText, null, white, titleSize, semiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 261930)
        val subtitleText = labels.e
        val subtitleSize = ga.t_2.x(12)
        k1.q4_2.b(subtitleText, null, l2.w_2.b(white, 0.7F), subtitleSize, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24960, 0, 261994)
        composer.p(true)
        i0.k_2.e(i0.q2_2.q(companion, 12F), composer)

        // Round arrow button.
        val arrowBoxModifier = c0.p_2.e(i0.q2_2.m(companion, 38F), l2.w_2.b(white, 0.16F), q0.g_2.a)
        val arrowPolicy = i0.q_2.d(e2.b_2.e, false)
        val arrowKeyHash = composer.T.hashCode()
        val arrowLocals = composer.l()
        val arrowMaterialized = ko.c_2.H(arrowBoxModifier, composer)
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(arrowPolicy, setMeasurePolicy, composer)
        o1.h_2.z(arrowLocals, setLocals, composer)
        a0.u0_2.v(arrowKeyHash, composer, setKeyHash, composer, applyKeyHash)
        o1.h_2.z(arrowMaterialized, setModifier, composer)
        // The arrow vector is built only while jb.g_2.f_3 is null and is then stored there, so
        // every later call reuses one instance.
        var arrowIcon = jb.g_2.f_3
        if (arrowIcon == null) {
          val builder = r2.e_2("AutoMirrored.Rounded.ArrowForward", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, true, 96)
          val fill = l2.u0_2(black)
          val path = io.ktor.websocket.w_2(2)
          path.k(5.0F, 13.0F)
          path.h(11.17F)
          path.j(-4.88F, 4.88F)
          path.f(-0.39F, 0.39F, -0.39F, 1.03F, 0.0F, 1.42F)
          path.f(0.39F, 0.39F, 1.02F, 0.39F, 1.41F, 0.0F)
          path.j(6.59F, -6.59F)
          path.f(0.39F, -0.39F, 0.39F, -1.02F, 0.0F, -1.41F)
          path.j(-6.58F, -6.6F)
          path.f(-0.39F, -0.39F, -1.02F, -0.39F, -1.41F, 0.0F)
          path.f(-0.39F, 0.39F, -0.39F, 1.02F, 0.0F, 1.41F)
          path.i(16.17F, 11.0F)
          path.g(5.0F)
          path.f(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F)
          path.n(0.45F, 1.0F, 1.0F, 1.0F)
          path.d()
          r2.e_2.a(builder, path.a, fill, null, 1.0F, 0, 2, 1.0F)
          arrowIcon = builder.b()
          jb.g_2.f_3 = arrowIcon
        }
        k1.a1_2.b(arrowIcon, null, i0.q2_2.m(companion, 20F), white, composer, 3504, 0)
        a0.u0_2.A(composer, true, true, true)
      } else {
        composer.V()
      }
      composer.t()?.d = lg.a_2(state, labels, onClick, modifier, changed)
    }

    @JvmStatic
    public fun layoutTextWithLinks(
      modifier: e2.o_2,
      text: p3.g_2,
      onTextLayout: Function1<*, *>?,
      hasInlineContent: Boolean,
      inlineContent: Map<*, *>,
      style: p3.o0_2,
      overflow: Int,
      softWrap: Boolean,
      maxLines: Int,
      minLines: Int,
      fontFamilyResolver: t3.h_2,
      color: l2.x_2?,
      onTextChange: Function1<*, *>?,
      composer: o1.j0_2,
      changed: Int,
      changed1: Int,
    ) {
      composer.c0(-2118572703)
      // Slots follow parameter order: modifier 0, text 1 (mask 0x70), onTextLayout 2,
      // hasInlineContent 3, inlineContent 4, style 5, overflow 6, softWrap 7, maxLines 8 and
      // minLines 9. dirty1 continues with fontFamilyResolver, a null slot, color, onTextChange and
      // a final null slot.
      var dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(text)) 32 else 16)
      }
      if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(onTextLayout)) 256 else 128)
      }
      if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(hasInlineContent)) 2048 else 1024)
      }
      if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(inlineContent)) 16384 else 8192)
      }
      if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(style)) 131072 else 65536)
      }
      if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.d(overflow)) 1048576 else 524288)
      }
      if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.g(softWrap)) 8388608 else 4194304)
      }
      if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (composer.d(maxLines)) 67108864 else 33554432)
      }
      if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (composer.d(minLines)) 536870912 else 268435456)
      }
      var dirty1 = if ((changed1 and 6) == 0) changed1 or (if (composer.h(fontFamilyResolver)) 4 else 2) else changed1
      if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.h(null)) 32 else 16)
      }
      if ((changed1 and 0x180) == 0) {
        dirty1 = dirty1 or (if (composer.h(color)) 256 else 128)
      }
      if ((changed1 and 0xc00) == 0) {
        dirty1 = dirty1 or (if (composer.h(onTextChange)) 2048 else 1024)
      }
      if ((changed1 and 0x6000) == 0) {
        val nullChanged = if ((0x8000 and changed1) == 0) composer.f(null) else composer.h(null)
        dirty1 = dirty1 or (if (nullChanged) 16384 else 8192)
      }
      // The second argument is false only when both words match their low-bits-set patterns:
      // 0x12492492 for dirty and 0x2492 for dirty1.
      if (composer.S(dirty and 1, (dirty and 0x12492493) != 306783378 || (dirty1 and 0x2493) != 9362)) {
        val hasLinks = android.support.v4.media.session.b_2.r(text)
        val empty = o1.m.a
        val linkState: r0.q1_2?
        if (hasLinks) {
          composer.b0(145641571)
          // The link state is rebuilt only when the text slot reads 32. When there are no links it
          // is null, so every later step that takes linkState must accept null.
          val textChanged = (dirty and 0x70) == 32
          var remembered = composer.P()
          if (textChanged || remembered === empty) {
            remembered = r0.q1_2(text)
            composer.l0(remembered)
          }
          linkState = remembered as r0.q1_2
          composer.p(false)
        } else {
          composer.b0(145707228)
          composer.p(false)
          linkState = null
        }
        val textProvider: Function0<*>
        // The link check from above is repeated here. With links, the provider reads through
        // linkState; without them, it is built from the text alone. Each is rebuilt when its own
        // inputs change.
        if (android.support.v4.media.session.b_2.r(text)) {
          composer.b0(145905443)
          val providerChanged = ((dirty and 0x70) == 32) or composer.f(linkState)
          var remembered = composer.P()
          if (providerChanged || remembered === empty) {
            remembered = l0.l_2(12, linkState, text)
            composer.l0(remembered)
          }
          textProvider = remembered as Function0<*>
          composer.p(false)
        } else {
          composer.b0(146002721)
          val textChanged = (dirty and 0x70) == 32
          var remembered = composer.P()
          if (textChanged || remembered === empty) {
            remembered = k1.l2_2(text, 19)
            composer.l0(remembered)
          }
          textProvider = remembered as Function0<*>
          composer.p(false)
        }
        val inlineContentPair: Pair<*, *> =
          if (hasInlineContent) r0.c_2.c(text, inlineContent) else Pair(null, null)
        var onPlaceholderLayout: Function1<*, *>? = null
        val placeholders = inlineContentPair.first as List<*>?
        val inlineComposables = inlineContentPair.second as List<*>?
        val placeholderPositions: o1.e1?
        if (hasInlineContent) {
          composer.b0(146318828)
          var remembered = composer.P()
          // The positions holder has no key, so it is created once and never replaced. Only
          // onPlaceholderLayout is rebuilt, when the holder instance itself changes.
          if (remembered === empty) {
            remembered = o1.h_2.q(null)
            composer.l0(remembered)
          }
          placeholderPositions = remembered as o1.e1
          composer.p(false)
        } else {
          composer.b0(146406588)
          composer.p(false)
          placeholderPositions = null
        }
        if (hasInlineContent) {
          composer.b0(146499837)
          val positionsChanged = composer.f(placeholderPositions)
          var remembered = composer.P()
          if (positionsChanged || remembered === empty) {
            remembered = ng.f_2(placeholderPositions, 7)
            composer.l0(remembered)
          }
          onPlaceholderLayout = remembered as Function1<*, *>
          composer.p(false)
        } else {
          composer.b0(146571260)
          composer.p(false)
        }
        // Shifting right by 3 moves the text slot into slot 0 for the r0.c_2.a call below.
        val textDirty = (dirty shr 3) and 0xe
        r0.n.a(text, style, fontFamilyResolver, placeholders, composer)
        // The text laid out is whatever the provider returns now, which goes through linkState
        // when links exist.
        val currentText = textProvider.invoke() as p3.g_2
        // The layout callback is keyed on linkState and on the onTextLayout slot reading 256.
        val layoutChanged = composer.h(linkState) or ((dirty and 0x380) == 256)
        var layoutCallback = composer.P()
        if (layoutChanged || layoutCallback === empty) {
          layoutCallback = r0.j_2(linkState, onTextLayout, 0)
          composer.l0(layoutCallback)
        }
        val textModifier =
          buildTextModifier(
            modifier,
            currentText,
            style,
            layoutCallback as Function1<*, *>,
            overflow,
            softWrap,
            maxLines,
            minLines,
            fontFamilyResolver,
            placeholders,
            onPlaceholderLayout,
            color,
            onTextChange,
          )
        val measurePolicy: Any
        // Plain text gets a policy from the link provider alone. Inline content adds a provider
        // over placeholderPositions, and the two are combined through f4.l_2.
        if (!hasInlineContent) {
          composer.b0(147750935)
          val linkChanged = composer.h(linkState)
          var remembered = composer.P()
          if (linkChanged || remembered === empty) {
            remembered = r0.k_2(linkState, 0)
            composer.l0(remembered)
          }
          val shouldMeasureLinks = remembered as Function0<*>
          measurePolicy = r0.u0_2(shouldMeasureLinks)
          composer.p(false)
        } else {
          composer.b0(147927697)
          val linkChanged = composer.h(linkState)
          var remembered = composer.P()
          if (linkChanged || remembered === empty) {
            remembered = r0.k_2(linkState, 1)
            composer.l0(remembered)
          }
          val shouldMeasureLinks = remembered as Function0<*>
          val positionsChanged = composer.f(placeholderPositions)
          var positionsProvider = composer.P()
          if (positionsChanged || positionsProvider === empty) {
            positionsProvider = ig.d1(placeholderPositions, 21)
            composer.l0(positionsProvider)
          }
          measurePolicy = f4.l_2(1, shouldMeasureLinks, positionsProvider as Function0<*>)
          composer.p(false)
        }
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val materialized = ko.c_2.H(textModifier, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(measurePolicy, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        // linkState.a is called inside the node, after all node properties are set, and only when
        // links exist.
        if (linkState == null) {
          composer.b0(-433557001)
        } else {
          composer.b0(-291080374)
          linkState.a(0, composer)
        }
        composer.p(false)
        // Inline composables come last, still inside the node that composer.p(true) closes below.
        if (inlineComposables == null) {
          composer.b0(-433506223)
          composer.p(false)
        } else {
          composer.b0(-433506222)
          r0.c_2.a(text, inlineComposables, composer, textDirty)
          composer.p(false)
        }
        composer.p(true)
      } else {
        composer.V()
      }
      composer.t()?.d =
        r0.l_2(
          modifier,
          text,
          onTextLayout,
          hasInlineContent,
          inlineContent,
          style,
          overflow,
          softWrap,
          maxLines,
          minLines,
          fontFamilyResolver,
          color,
          onTextChange,
          changed,
          changed1,
        )
    }

    @JvmStatic
    public fun reportFullyDrawnWhen(predicate: Function0<*>, composer: o1.j0_2, changed: Int) {
      composer.c0(-2047119994)
      val dirty = (if (composer.h(predicate)) 4 else 2) or changed
      // Only the predicate has a slot. The body is taken whenever the low two bits differ from 2
      // or composer.E() returns false.
      if ((dirty and 3) != 2 || !composer.E()) {
        // The owner is searched in three places, in order: the f.k_2.a local, then report_drawn
        // tags on the current view and the views reached through ko.c_2.B, then the Context
        // wrapper chain. The first hit wins.
        var owner = composer.j(f.k_2.a) as e.x_2?
        if (owner == null) {
          composer.b0(-1738308180)
          // Walk up the view tree looking for a tagged owner.
          var view: View? = composer.j(LocalView) as View
          while (view != null) {
            owner = view.getTag(R.id.report_drawn) as? e.x_2
            if (owner != null) {
              break
            }
            // The walk ends as soon as ko.c_2.B returns anything that is not a View, null
            // included.
            view = ko.c_2.B(view) as? View
          }
          composer.p(false)
        } else {
          composer.b0(-1738310474)
          composer.p(false)
        }
        if (owner == null) {
          composer.b0(-1738306337)
          var found: Context? = null
          var current: Context = composer.j(LocalContext) as Context
          // Unwrapping stops at the first Context that is not a ContextWrapper, and that last
          // Context itself is never tested.
          while (current is ContextWrapper) {
            if (current is e.x_2) {
              found = current
              break
            }
            current = current.baseContext
          }
          owner = found as e.x_2?
          composer.p(false)
        } else {
          composer.b0(-1738310398)
          composer.p(false)
        }
        // With no owner, or a null reporter value, the function returns early. composer.t() then
        // gets f.w_2 with 1 as its last argument instead of 0, and no effect is set up.
        val reporter = if (owner == null) null else (owner as e.p_2).x.value as e.w_2?
        if (reporter == null) {
          composer.t()?.d = f.w_2(predicate, changed, 1)
          return
        }
        val reporterChanged = composer.h(reporter) or ((dirty and 0xe) == 4)
        var effect = composer.P()
        // The effect lambda is rebuilt when the reporter changes or the predicate slot reads 4.
        if (reporterChanged || effect === o1.m.a) {
          effect = e2.u_2(1, reporter, predicate)
          composer.l0(effect)
        }
        o1.e0_2.b(reporter, predicate, effect as Function1<*, *>, composer)
      } else {
        composer.V()
      }
      composer.t()?.d = f.w_2(predicate, changed, 0)
    }

    @JvmStatic
    public fun circleIconContainer(content: y1.n, composer: o1.j0_2, changed: Int) {
      composer.c0(527194214)
      // Only the content slot matters: the second argument is false only when the low two bits of
      // changed are exactly 2.
      if (composer.S(changed and 1, (changed and 3) != 2)) {
        val boxModifier =
          c0.p_2.e(
            i2.i_2.a(i0.q2_2.m(e2.l_2.b, 48F), q0.g_2.a),
            l2.w_2.b(ah.b_2.a, 0.15F),
            l2.d0_2.b,
          )
        val boxPolicy = i0.q_2.d(e2.b_2.e, false)
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val materialized = ko.c_2.H(boxModifier, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(boxPolicy, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        // Content is composed inside the 48-unit box and is passed 6 as its changed value.
        content.invoke(composer, 6)
        composer.p(true)
      } else {
        composer.V()
      }
      composer.t()?.d = ah.h0_2(content, changed, 1)
    }

    @JvmStatic
    public fun settingsCard(modifier: e2.o_2?, content: y1.n, composer: o1.j0_2, changed: Int) {
      composer.c0(1678558701)
      // ORing 6 fills the modifier slot unconditionally, so only bit 0 and the content slot's low
      // bit affect the test below; 0x13 keeps bits 0, 1 and 4, and 18 is 0x12.
      val dirty = changed or 6
      val resolvedModifier: e2.o_2?
      if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val darkTheme = ah.i0_2.b(composer)
        val shape = q0.g_2.b(24F)
        val colors = k1.d3_2.f(if (darkTheme) ah.b_2.o else ah.b_2.u, composer, 24576)
        val borderWidth = 1F
        val borderColor: Long
        if (darkTheme) {
          composer.b0(-1812778400)
          composer.p(false)
          borderColor = l2.w_2.b(l2.w_2.e, 0.08F)
        } else {
          composer.b0(-1812776128)
          // In light themes, the border is color A from the scheme passed through l2.w_2.b with
          // 0.12.
          borderColor = l2.w_2.b((composer.j(k1.i0_2.a) as k1.h0_2).A, 0.12F)
          composer.p(false)
        }
        val border = c0.p_2.a(borderColor, borderWidth)
        val elevation = k1.d3_2.g(8F, 62)
        // When the body runs, the card is built on e2.l_2.b filled to width 1.0, and that value,
        // not the modifier argument, goes to bh.x_2. The argument is passed on only on the skipped
        // branch.
        resolvedModifier = e2.l_2.b
        k1.d3_2.b(
          i0.q2_2.e(resolvedModifier, 1.0F),
          shape,
          colors,
          elevation,
          border,
          y1.s_2.d(-1769419041, bh.w_2(content, 0), composer),
          composer,
          196608,
          0,
        )
      } else {
        composer.V()
        resolvedModifier = modifier
      }
      composer.t()?.d = bh.x_2(resolvedModifier, content, changed, 0)
    }

    @JvmStatic
    public fun titleWithDescription(title: String, description: String, composer: o1.j0_2, changed: Int) {
      composer.c0(1895075093)
      val dirty = changed or (if (composer.f(title)) 4 else 2) or (if (composer.f(description)) 32 else 16)
      if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val companion = e2.l_2.b
        val materialized = ko.c_2.H(companion, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        o1.h_2.z(columnPolicy, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        val typography = k1.h5_2.a
        val titleBase = (composer.j(typography) as k1.g5_2).h
        val semiBold = t3.t_2.y
        val fontFamily = t3.i_2.h
        val titleStyle = p3.o0_2.a(titleBase, 0L, 0L, semiBold, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777179)
        val colorScheme = k1.i0_2.a
        // dirty and 0xe hands the title slot on as it is. For the description below, shr 3 moves
        // its slot from bits 4 to 6 down to bits 1 to 3.
        k1.q4_2.b(
          title, null, (composer.j(colorScheme) as k1.h0_2).q, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
          titleStyle, composer, dirty and 0xe, 0, 131066,
        )
        i0.k_2.e(i0.q2_2.g(companion, 4F), composer)
        val descriptionStyle =
          p3.o0_2.a((composer.j(typography) as k1.g5_2).l, 0L, 0L, null, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777183)
        k1.q4_2.b(
          description, null, (composer.j(colorScheme) as k1.h0_2).f, 0L, null, null, 0L, null, ga.t_2.x(16), 0, false,
          0, 0, null, descriptionStyle, composer, (dirty shr 3) and 0xe, 48, 129018,
        )
        composer.p(true)
      } else {
        composer.V()
      }
      composer.t()?.d = bh.n(title, description, changed, 2)
    }

    @JvmStatic
    public fun promptCard(
      title: String,
      message: String,
      confirmText: String,
      dismissText: String,
      onConfirm: () -> Unit,
      onDismiss: () -> Unit,
      composer: o1.j0_2,
      changed: Int,
    ) {
      composer.c0(624227790)
      val dirty =
        changed or (if (composer.f(title)) 4 else 2) or (if (composer.f(message)) 32 else 16) or
          (if (composer.f(confirmText)) 256 else 128) or (if (composer.f(dismissText)) 2048 else 1024) or
          (if (composer.h(onConfirm)) 16384 else 8192) or (if (composer.h(onDismiss)) 131072 else 65536)
      // 0x12493 keeps bit 0 and the low bits of all six slots, and 74898 is 0x12492.
      if (composer.S(dirty and 1, (0x12493 and dirty) != 74898)) {
        val accentColor: Long
        // Dark themes use color f from the scheme as the accent, light themes use color s.
        if (ah.i0_2.b(composer)) {
          composer.b0(-1412506825)
          accentColor = (composer.j(k1.i0_2.a) as k1.h0_2).f
        } else {
          composer.b0(-1412505506)
          accentColor = (composer.j(k1.i0_2.a) as k1.h0_2).s
        }
        composer.p(false)
        // 48 writes 3 into settingsCard's content slot; its modifier slot is filled by
        // settingsCard itself.
        settingsCard(
          null,
          y1.s_2.d(-351489698, bh.u_2(onConfirm, onDismiss, title, message, confirmText, dismissText, accentColor), composer),
          composer,
          48,
        )
      } else {
        composer.V()
      }
      composer.t()?.d = bh.v_2(title, message, confirmText, dismissText, onConfirm, onDismiss, changed, 0)
    }

    @JvmStatic
    public fun infoCard(title: String, message: String, composer: o1.j0_2, changed: Int) {
      composer.c0(1582387186)
      val dirty = (if (composer.f(title)) 4 else 2) or changed or (if (composer.f(message)) 32 else 16)
      if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
        // The content built by bh.n from title and message is shown in the same card used by
        // promptCard.
        settingsCard(null, y1.s_2.d(-705494142, bh.n(title, message), composer), composer, 48)
      } else {
        composer.V()
      }
      composer.t()?.d = bh.n(title, message, changed, 1)
    }

    @JvmStatic
    public fun splashScreenRoute(controller: pg.p_2, contentReady: () -> Unit, composer: o1.j0_2, changed: Int) {
      composer.c0(607015870)
      val dirty = (if (composer.f(controller)) 4 else 2) or changed or (if (composer.h(contentReady)) 32 else 16)
      if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        composer.b0(-1614864554)
        // A missing store owner is an error, so this route needs a view model store owner to be
        // provided above it.
        val storeOwner =
          b6.a_2.a(composer)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val extras = r0.z0_2.i(storeOwner)
        val viewModelScope = eo.b_2.a(composer)
        val resolved = r1.c_2.r(bh.u0_2::class, storeOwner.viewModelStore, null, extras, viewModelScope, null)
        composer.p(false)
        val splashViewModel = resolved as bh.u0_2
        val uiStateHolder = r0.h0_2.o(splashViewModel.j, composer)
        // Strings are Russian when the default locale's language is ru in any letter case, and
        // English for every other language.
        val strings =
          hh.l_2.d(
            if (Locale.getDefault().language.equals("ru", ignoreCase = true)) jf.l0_2.RU else jf.l0_2.EN
          )
        val contract = i.b_2(1)
        val viewModelChanged = composer.h(splashViewModel)
        var onFolderPicked = composer.P()
        val empty = o1.m.a
        // The folder-picked callback is rebuilt only when the resolved view model instance
        // changes.
        if (viewModelChanged || onFolderPicked === empty) {
          onFolderPicked = o1.b2_2(splashViewModel, 3)
          composer.l0(onFolderPicked)
        }
        val launcher = jb.g_2.V(contract, onFolderPicked as Function1<*, *>, composer, 0)
        val qualifier = po.b_2("settings")
        composer.b0(-1168520582)
        val koinScope = eo.b_2.a(composer)
        composer.b0(-1633490746)
        // The settings store is looked up under the qualifier settings from the scope given by
        // eo.b_2.a, again only when the qualifier or the scope changed.
        val scopeChanged = composer.f(qualifier) or composer.f(koinScope)
        var settingsStore = composer.P()
        if (scopeChanged || settingsStore === empty) {
          settingsStore = koinScope.a(k5.g_2::class, qualifier, null)
          composer.l0(settingsStore)
        }
        composer.p(false)
        composer.p(false)
        val dataStore = settingsStore as k5.g_2
        val storeChanged = composer.h(dataStore)
        var producer = composer.P()
        if (storeChanged || producer === empty) {
          producer = gh.j0_2(dataStore, null, 28)
          composer.l0(producer)
        }
        // The settings value starts out null. Until a value arrives, only a full-size background
        // is drawn and the function returns early, setting pg.n with 0. The full path instead sets
        // pg.n with 1 at the end.
        val settings = o1.h_2.u(null, producer as Function2<*, *, *>, composer).value as pg.m?
        if (settings == null) {
          composer.b0(1798821433)
          i0.q_2.a(c0.p_2.e(i0.q2_2.c, (composer.j(k1.i0_2.a) as k1.h0_2).n, l2.d0_2.b), composer, 0)
          composer.p(false)
          composer.t()?.d = pg.n(controller, contentReady, changed, 0)
          return
        }
        composer.b0(1798924260)
        composer.p(false)
        val uiState = uiStateHolder.value as bh.o0_2
        val defaultTitle = strings.C3
        val defaultSubtitle = strings.D3
        val secondaryTitle = strings.E3
        val secondarySubtitle = strings.F3
        val legacyFolderTitle = strings.G3
        val legacyFolderSubtitle = strings.H3
        val pickFolderLabel = strings.I3
        val skipFolderLabel = strings.J3
        val alternateTitle = strings.I1
        val alternateSubtitle = strings.J1
        val launcherChanged = composer.h(launcher)
        var onPick = composer.P()
        if (launcherChanged || onPick === empty) {
          onPick = lb.a_2(launcher, 6)
          composer.l0(onPick)
        }
        val onPickLegacyFolder = onPick as () -> Unit
        val skipChanged = composer.h(splashViewModel)
        var onSkip = composer.P()
        if (skipChanged || onSkip === empty) {
          onSkip = lb.a_2(splashViewModel, 7)
          composer.l0(onSkip)
        }
        val onSkipLegacyFolder = onSkip as () -> Unit
        // Both controller callbacks are rebuilt only when the controller slot reads 4.
        val controllerDirty = dirty and 0xe
        val buildChanged = controllerDirty == 4
        var onBuild = composer.P()
        if (buildChanged || onBuild === empty) {
          onBuild = o1.b2_2(controller, 4)
          composer.l0(onBuild)
        }
        val onBuildContent = onBuild as Function1<*, *>
        val completeChanged = controllerDirty == 4
        var onComplete = composer.P()
        if (completeChanged || onComplete === empty) {
          onComplete = lb.a_2(controller, 8)
          composer.l0(onComplete)
        }
        // alternateStyle comes from settings.a(), and settings.b() raises the duration scale from
        // 1.0 to 2.0. shl 9 moves the contentReady slot from bits 4 to 6 to bits 13 to 15, its
        // position in splashScreen's second word. Every other slot is left 0.
        splashScreen(
          uiState,
          defaultTitle,
          defaultSubtitle,
          secondaryTitle,
          secondarySubtitle,
          legacyFolderTitle,
          legacyFolderSubtitle,
          pickFolderLabel,
          skipFolderLabel,
          alternateTitle,
          alternateSubtitle,
          onPickLegacyFolder,
          onSkipLegacyFolder,
          onBuildContent,
          contentReady,
          onComplete as () -> Unit,
          settings.a(),
          if (settings.b()) 2.0F else 1.0F,
          null,
          composer,
          0,
          (dirty shl 9) and 0xe000,
        )
      } else {
        composer.V()
      }
      composer.t()?.d = pg.n(controller, contentReady, changed, 1)
    }

    /**
     * Packs (start, end) Int values into a single Long.
     *
     * The [start] index is stored in the upper 32 bits, and the [end] index is stored in the lower
     * 32 bits.
     *
     * @param start The start index of the text range.
     * @param end The end index of the text range.
     * @return A Long representing the packed text range.
     */
    @JvmStatic
    public fun packTextRange(start: Int, end: Int): Long {
      if (!(start >= 0 && end >= 0)) {
          v3.a_2.a("start and end cannot be negative. [start: $start, end: $end]")
      }
      // Example: start 3 and end 7 give 0x0000000300000007. Masking end keeps its sign bits out of
      // the upper half; unmasked, an end of -1 would turn the whole Long into -1.
      return (start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)
    }

    @JvmStatic
    public fun splashScreen(
      uiState: bh.o0_2,
      defaultTitle: String,
      defaultSubtitle: String,
      secondaryTitle: String,
      secondarySubtitle: String,
      legacyFolderTitle: String,
      legacyFolderSubtitle: String,
      pickFolderLabel: String,
      skipFolderLabel: String,
      alternateTitle: String,
      alternateSubtitle: String,
      onPickLegacyFolder: () -> Unit,
      onSkipLegacyFolder: () -> Unit,
      onBuildContent: Function1<*, *>,
      contentReady: () -> Unit,
      onSplashComplete: () -> Unit,
      alternateStyle: Boolean,
      durationScale: Float,
      modifier: e2.o_2?,
      composer: o1.j0_2,
      changed: Int,
      changed1: Int,
    ) {
      composer.c0(10333328)
      // All ten slots of the first word are ORed from checks regardless of changed. The second
      // word checks only the slots that changed leaves at 0.
      val dirty =
        changed or (if (composer.f(uiState)) 4 else 2) or (if (composer.f(defaultTitle)) 32 else 16) or
          (if (composer.f(defaultSubtitle)) 256 else 128) or (if (composer.f(secondaryTitle)) 2048 else 1024) or
          (if (composer.f(secondarySubtitle)) 16384 else 8192) or
          (if (composer.f(legacyFolderTitle)) 131072 else 65536) or
          (if (composer.f(legacyFolderSubtitle)) 1048576 else 524288) or
          (if (composer.f(pickFolderLabel)) 8388608 else 4194304) or
          (if (composer.f(skipFolderLabel)) 67108864 else 33554432) or
          (if (composer.f(alternateTitle)) 536870912 else 268435456)
      var dirty1 = if ((changed1 and 6) == 0) changed1 or (if (composer.f(alternateSubtitle)) 4 else 2) else changed1
      if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.h(onPickLegacyFolder)) 32 else 16)
      }
      if ((changed1 and 0x180) == 0) {
        dirty1 = dirty1 or (if (composer.h(onSkipLegacyFolder)) 256 else 128)
      }
      if ((changed1 and 0xc00) == 0) {
        dirty1 = dirty1 or (if (composer.h(onBuildContent)) 2048 else 1024)
      }
      if ((changed1 and 0x6000) == 0) {
        dirty1 = dirty1 or (if (composer.h(contentReady)) 16384 else 8192)
      }
      if ((0x30000 and changed1) == 0) {
        dirty1 = dirty1 or (if (composer.h(onSplashComplete)) 131072 else 65536)
      }
      if ((0x180000 and changed1) == 0) {
        dirty1 = dirty1 or (if (composer.g(alternateStyle)) 1048576 else 524288)
      }
      // 0x6000000 writes 3 into the modifier slot in every case.
      dirty1 =
        (if ((0xc00000 and changed1) == 0) dirty1 or (if (composer.c(durationScale)) 8388608 else 4194304) else dirty1) or
          0x6000000
      val resultModifier: e2.o_2?
      if (composer.S(dirty and 1, (dirty and 0x12492493) != 306783378 || (0x2492493 and dirty1) != 38347922)) {
        val empty = o1.m.a
        var remembered = composer.P()
        // progress, fade, started, finished and reveal have no keys, so each is created once and
        // keeps its instance for as long as the stored values are reused.
        if (remembered === empty) {
          remembered = a0.e_2.a(0.0F)
          composer.l0(remembered)
        }
        val progress = remembered as a0.d_2
        remembered = composer.P()
        if (remembered === empty) {
          remembered = a0.e_2.a(0.0F)
          composer.l0(remembered)
        }
        val fade = remembered as a0.d_2
        remembered = composer.P()
        if (remembered === empty) {
          remembered = o1.h_2.q(false)
          composer.l0(remembered)
        }
        val started = remembered as o1.e1
        remembered = composer.P()
        if (remembered === empty) {
          remembered = o1.h_2.q(false)
          composer.l0(remembered)
        }
        val finished = remembered as o1.e1
        remembered = composer.P()
        if (remembered === empty) {
          remembered = a0.e_2.a(0.0F)
          composer.l0(remembered)
        }
        val reveal = remembered as a0.d_2
        val styleKey: Boolean = alternateStyle
        val scaleDirty = 0x1c00000 and dirty1
        // The animation lambda is rebuilt when the alternateStyle slot reads 1048576, when the
        // durationScale slot reads 8388608, or when the progress or reveal holders change. It is
        // then run keyed on alternateStyle.
        val animationChanged =
          ((dirty1 and 0x380000) == 1048576) or (scaleDirty == 8388608) or composer.h(progress) or composer.h(reveal)
        var animationEffect = composer.P()
        if (animationChanged || animationEffect === empty) {
          animationEffect = bh.a0_2(alternateStyle, durationScale, progress, reveal, started, null)
          composer.l0(animationEffect)
        }
        o1.e0_2.g(styleKey, animationEffect as Function2<*, *, *>, composer)
        val startedValue = started.value as Boolean
        // The content effect is keyed on uiState and the current started flag. Its lambda is
        // rebuilt when uiState, onBuildContent, contentReady, onSplashComplete, durationScale or
        // fade change.
        val contentChanged =
          ((dirty and 0xe) == 4) or ((dirty1 and 0x1c00) == 2048) or ((0xe000 and dirty1) == 16384) or
            (scaleDirty == 8388608) or composer.h(fade) or ((0x70000 and dirty1) == 131072)
        var contentEffect = composer.P()
        if (contentChanged || contentEffect === empty) {
          contentEffect =
            bh.e0_2(uiState, onBuildContent, durationScale, fade, onSplashComplete, started, finished, contentReady, null)
          composer.l0(contentEffect)
        }
        o1.e0_2.f(uiState, startedValue, contentEffect as Function2<*, *, *>, composer)
        // showStatus uses type checks, while title and subtitle compare against each type's a
        // instance. m0_2 and j0_2 both map to the default texts, and a uiState matching none of
        // them falls back to the defaults too.
        val showStatus = uiState is bh.m0_2 || uiState is bh.l0_2 || uiState is bh.j0_2 || uiState is bh.n0_2
        val showLegacyPrompt = uiState is bh.h0_2
        val title =
          when {
            uiState == bh.m0_2.a -> defaultTitle
            uiState == bh.l0_2.a -> secondaryTitle
            uiState == bh.j0_2.a -> defaultTitle
            uiState == bh.n0_2.a -> alternateTitle
            uiState == bh.h0_2.a -> legacyFolderTitle
            else -> defaultTitle
          }
        val subtitle =
          when {
            uiState == bh.m0_2.a -> defaultSubtitle
            uiState == bh.l0_2.a -> secondarySubtitle
            uiState == bh.j0_2.a -> defaultSubtitle
            uiState == bh.n0_2.a -> alternateSubtitle
            uiState == bh.h0_2.a -> legacyFolderSubtitle
            else -> defaultSubtitle
          }
        val fillMaxSize = i0.q2_2.c
        var pointerHandler = composer.P()
        // The pointer handler has no key, so it is stored once and never rebuilt.
        if (pointerHandler === empty) {
          pointerHandler = bh.g0_2.a
          composer.l0(pointerHandler)
        }
        val rootModifier = y2.k0_2.a(fillMaxSize, Unit, pointerHandler as PointerInputEventHandler)
        val boxPolicy = i0.q_2.d(e2.b_2.e, false)
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val materialized = ko.c_2.H(rootModifier, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
          composer.k(constructor)
        } else {
          composer.o0()
        }
        val setMeasurePolicy = e3.h_2.f
        o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
        val setLocals = e3.h_2.e
        o1.h_2.z(locals, setLocals, composer)
        val setKeyHash = e3.h_2.g
        o1.h_2.z(keyHash, setKeyHash, composer)
        val applyKeyHash = e3.h_2.h
        o1.h_2.w(composer, applyKeyHash)
        val setModifier = e3.h_2.d
        o1.h_2.z(materialized, setModifier, composer)
        val companion = e2.l_2.b
        // The alternate style draws through bh.y0_2 and bh.b1_2, with providers over progress and
        // fade. The other style builds a theme palette and draws bh.a_2 over reveal inside a
        // full-size background whose layer block reads fade.
        if (alternateStyle) {
          composer.b0(1501503591)
          val progressChanged = composer.h(progress)
          var progressProvider = composer.P()
          if (progressChanged || progressProvider === empty) {
            progressProvider = bh.o_2(progress, 0)
            composer.l0(progressProvider)
          }
          val fadeChanged = composer.h(fade)
          var fadeProvider = composer.P()
          if (fadeChanged || fadeProvider === empty) {
            fadeProvider = bh.o_2(fade, 1)
            composer.l0(fadeProvider)
          }
          bh.y0_2.a(progressProvider as Function0<*>, fadeProvider as Function0<*>, null, composer, 0)
          val layerChanged = composer.h(fade) or composer.h(progress)
          var layerBlock = composer.P()
          if (layerChanged || layerBlock === empty) {
            layerBlock = bh.p_2(fade, progress, 0)
            composer.l0(layerBlock)
          }
          bh.b1_2.a(l2.d0_2.u(companion, layerBlock as Function1<*, *>), 0L, 0L, composer, 0)
          composer.p(false)
        } else {
          composer.b0(1502265013)
          val darkTheme = ah.i0_2.b(composer)
          val themeChanged = composer.g(darkTheme)
          var palette = composer.P()
          // The palette is rebuilt only when darkTheme flips.
          if (themeChanged || palette === empty) {
            palette =
              bh.e_2(
                if (darkTheme) l2.d0_2.e(4292461483L) else l2.w_2.b,
                l2.d0_2.e(if (darkTheme) 4293414914L else 4290840577L),
                darkTheme,
              )
            composer.l0(palette)
          }
          val splashColors = palette as bh.e_2
          val fadeChanged = composer.h(fade)
          var alphaBlock = composer.P()
          if (fadeChanged || alphaBlock === empty) {
            alphaBlock = bh.q_2(fade, 0)
            composer.l0(alphaBlock)
          }
          val backgroundModifier =
            c0.p_2.e(
              l2.d0_2.u(fillMaxSize, alphaBlock as Function1<*, *>),
              (composer.j(k1.i0_2.a) as k1.h0_2).n,
              l2.d0_2.b,
            )
          val innerPolicy = i0.q_2.d(e2.b_2.a, false)
          val innerKeyHash = composer.T.hashCode()
          val innerLocals = composer.l()
          val innerModifier = ko.c_2.H(backgroundModifier, composer)
          composer.e0()
          if (composer.S) {
            composer.k(constructor)
          } else {
            composer.o0()
          }
          o1.h_2.z(innerPolicy, setMeasurePolicy, composer)
          o1.h_2.z(innerLocals, setLocals, composer)
          a0.u0_2.v(innerKeyHash, composer, setKeyHash, composer, applyKeyHash)
          o1.h_2.z(innerModifier, setModifier, composer)
          val revealChanged = composer.h(reveal)
          var revealProvider = composer.P()
          if (revealChanged || revealProvider === empty) {
            revealProvider = bh.o_2(reveal, 2)
            composer.l0(revealProvider)
          }
          val layerChanged = composer.h(fade)
          var layerBlock = composer.P()
          if (layerChanged || layerBlock === empty) {
            layerBlock = bh.q_2(fade, 1)
            composer.l0(layerBlock)
          }
          bh.a_2.a(revealProvider as Function0<*>, splashColors, l2.d0_2.u(companion, layerBlock as Function1<*, *>), composer, 0)
          composer.p(true)
          composer.p(false)
        }
        // Both overlays share the bottom-center anchor, 64 bottom and 24 horizontal padding, and
        // equal transitions. Whichever flag is true therefore shows in the same spot, and the
        // legacy prompt shows only for bh.h0_2 states.
        val statusEnter = createDefaultTransition()
        val statusExit = z.z0_2.p(c0.j1_2(28)).a(z.z0_2.f(a0.e_2.p(300, 0, null, 6), 2))
        val boxScope = i0.w_2.a
        val bottomCenter = e2.b_2.h
        val alignedModifier = boxScope.a(companion, bottomCenter)
        val bottomPadding = 64F
        val paddedModifier = i0.k_2.z(alignedModifier, 0.0F, 0.0F, 0.0F, bottomPadding, 7)
        val horizontalPadding = 24F
        z.y1_2.e(
          showStatus,
          i0.k_2.x(paddedModifier, horizontalPadding, 0.0F, 2),
          statusEnter,
          statusExit,
          null,
          y1.s_2.d(-427695502, bh.r_2(0, title, subtitle), composer),
          composer,
          196608,
          16,
        )
        val promptEnter = createDefaultTransition()
        val promptExit = z.z0_2.p(c0.j1_2(28)).a(z.z0_2.f(a0.e_2.p(300, 0, null, 6), 2))
        z.y1_2.e(
          showLegacyPrompt,
          i0.k_2.x(i0.k_2.z(boxScope.a(companion, bottomCenter), 0.0F, 0.0F, 0.0F, bottomPadding, 7), horizontalPadding, 0.0F, 2),
          promptEnter,
          promptExit,
          null,
          y1.s_2.d(
            676570075,
            bh.s_2(title, subtitle, pickFolderLabel, skipFolderLabel, onPickLegacyFolder, onSkipLegacyFolder, 0),
            composer,
          ),
          composer,
          196608,
          16,
        )
        composer.p(true)
        // On a run, the modifier handed to bh.t_2 is e2.l_2.b, not the argument.
        resultModifier = companion
      } else {
        composer.V()
        resultModifier = modifier
      }
      composer.t()?.d =
        bh.t_2(
          uiState,
          defaultTitle,
          defaultSubtitle,
          secondaryTitle,
          secondarySubtitle,
          legacyFolderTitle,
          legacyFolderSubtitle,
          pickFolderLabel,
          skipFolderLabel,
          alternateTitle,
          alternateSubtitle,
          onPickLegacyFolder,
          onSkipLegacyFolder,
          onBuildContent,
          contentReady,
          onSplashComplete,
          alternateStyle,
          durationScale,
          resultModifier,
          changed,
          changed1,
        )
    }

    /**
     * Measures each measurable with constraints taken from its text range modifier and pairs the
     * placeable with that modifier's result. Returns null when [shouldMeasure] is false.
     */
    @JvmStatic
    public fun measureTextRanges(measurables: List<*>, shouldMeasure: () -> Boolean): ArrayList<Any?>? {
      // When true, the result has exactly one pair per measurable, in list order; an empty input
      // gives an empty list, not null.
      if (shouldMeasure()) {
        val scope = r0.n0_2(2)
        val result = ArrayList<Any?>(measurables.size)
        val size = measurables.size
        for (index in 0 until size) {
          val measurable = measurables[index] as c3.g1
          // Whatever I() returns must be an r0.r1_2, or this cast throws ClassCastException.
          val rangeModifier = measurable.I() as r0.r1_2
          val bounds = rangeModifier.g().a(scope)
          // For each pair of bounds, the same value is passed twice to ga.t_2.q.
          val placeable = measurable.C(ga.t_2.q(bounds.r(), bounds.r(), bounds.p(), bounds.p()))
          result.add(Pair(placeable, bounds.q()))
        }
        return result
      }
      return null
    }

    /** Clamps both packed ends into [0, maxLength] without reordering them. */
    @JvmStatic
    public fun coerceTextRange(maxLength: Int, range: Long): Long {
      // Example: maxLength 5 and range (3, 9) give (3, 5), and a start of -2 becomes 0. A reversed
      // range stays reversed: (7, 2) gives (5, 2).
      val start = (range shr 32).toInt()
      var coercedStart = if (start < 0) 0 else start
      if (coercedStart > maxLength) {
        coercedStart = maxLength
      }
      val end = (range and 0xFFFFFFFFL).toInt()
      var coercedEnd = if (end >= 0) end else 0
      if (coercedEnd > maxLength) {
        coercedEnd = maxLength
      }
      // An unchanged range returns the very same Long without repacking.
      if (coercedStart == start && coercedEnd == end) {
        return range
      }
      return packTextRange(coercedStart, coercedEnd)
    }

    @JvmStatic
    public fun mapAnimeRow(
      id: String,
      title: String,
      description: String,
      episodes: Long,
      rawScore: Long,
      airedOn: String?,
      favoriteFlag: Long,
      duration: Long,
      updatedAt: Long,
      posterUrl: String,
      originalTitle: String?,
      russianTitle: String,
      year: Long?,
      month: Long?,
      day: Long?,
      startedAt: Long?,
      endedAt: Long?,
      nextEpisodeAt: Long?,
      kind: String,
      englishTitle: String,
      japaneseTitle: String,
      season: Long?,
      watchedAt: Long?,
      rating: Long?,
      lastOpenedAt: Long?,
      source: String,
      statusName: String,
      order: Long?,
      genres: String?,
    ): bd.b_2 {
      val episodeCount = episodes.toInt()
      val scoreValue = rawScore.toInt()
      val score: Float
      // Scores are stored times ten: 87 gives 8.7, anything above 100 caps at 10.0, and zero or
      // negative gives 0.0. toInt keeps only the low 32 bits of the Long before this check.
      if (scoreValue <= 0) {
        score = 0.0F
      } else {
        val scaled = scoreValue / 10.0F
        score = if (scaled > 10.0F) 10.0F else scaled
      }
      val durationValue = duration.toInt()
      // Only exactly 1 counts as favorite; 2 or -1 do not.
      val isFavorite = favoriteFlag == 1L
      val genreText = genres?.trim() ?: ""
      val genreList: nm.b_2
      // A null or whitespace-only genres string yields om.i_2.h without any splitting.
      if (genreText.length == 0) {
        genreList = om.i_2.h
      } else {
        // Genres are stored joined by the unit separator character.
        val pieces = genreText.split('\u001f')
        val trimmed = ArrayList<Any?>(pieces.size)
        for (piece in pieces) {
          a0.u0_2.y(piece, trimmed)
        }
        // After a0.u0_2.y handles each piece, empty strings are dropped, such as those produced by
        // a trailing separator or two separators in a row.
        val nonEmpty = ArrayList<Any?>()
        for (item in trimmed) {
          if ((item as String).length > 0) {
            nonEmpty.add(item)
          }
        }
        genreList = ga.t_2.L(nonEmpty)
      }
      val yearValue = year?.toInt()
      val monthValue = month?.toInt()
      val dayValue = day?.toInt()
      // Locale.ROOT makes uppercasing independent of the device language, so tv_series always
      // becomes TV_SERIES.
      val kindName = kind.trim().uppercase(Locale.ROOT)
      val kindValue =
        if (kindName == "TV_SERIES") {
          bd.k_2.SERIES
        } else {
          // valueOf throws for a name with no matching constant, and runCatching turns that into
          // ANIME.
          runCatching { bd.k_2.valueOf(kindName) }.getOrDefault(bd.k_2.ANIME)
        }
      val seasonValue = season?.toInt()
      val ratingValue = rating?.toInt()
      val status = bd.o_2.a(statusName)
      val orderValue = order?.toInt()
      // The constructor order differs from the parameter order: englishTitle and japaneseTitle
      // follow title, and description comes after the score.
      return bd.b_2(
        id, title, englishTitle, japaneseTitle, episodeCount, score, description, durationValue, updatedAt,
        isFavorite, genreList, posterUrl, russianTitle, yearValue, monthValue, dayValue, startedAt, endedAt,
        nextEpisodeAt, kindValue, seasonValue, ratingValue, watchedAt, lastOpenedAt, source, status, orderValue,
      )
    }

    @JvmStatic
    public fun createPluginDefinition(
      name: String,
      createConfiguration: () -> Any?,
      body: Function1<*, *>,
    ): fl.c_2 {
      return fl.c_2(name, createConfiguration, body)
    }

    @JvmStatic
    public fun rangesEqual(r1: Long, r2: Long): Boolean {
      // Comparing the packed Longs means both ends must match.
      return r1 == r2
    }

    @JvmStatic
    public fun coerceHeight(
      aspectRatio: Float,
      state: Int,
      constraints: Long,
      matchHeightConstraintsFirst: Boolean,
    ): Long {
      // maxWidth stays Int.MAX_VALUE unless b4.a_2.d(constraints) holds and either
      // matchHeightConstraintsFirst is true or state is 2, 4 or 5. In that case it comes from
      // b4.a_2.h.
      val maxWidth =
        if ((!matchHeightConstraintsFirst && state != 2 && state != 4 && state != 5) || !b4.a_2.d(constraints)) {
          Int.MAX_VALUE
        } else {
          b4.a_2.h(constraints)
        }
      val minWidth = b4.a_2.j(constraints)
      // When the minimum equals maxWidth, that value is used directly. Otherwise
      // r0.z0_2.g(aspectRatio) is clamped into the range from the minimum to maxWidth. The
      // remaining arguments are 0, 0 and b4.a_2.g(constraints).
      return ga.t_2.q(
        0,
        if (minWidth != maxWidth) r0.z0_2.g(aspectRatio).coerceIn(b4.a_2.j(constraints), maxWidth) else maxWidth,
        0,
        b4.a_2.g(constraints),
      )
    }

    /**
     * Looks up the optional emoji consistency set on the device. If it is not found or holds
     * anything other than int arrays, this returns an empty set.
     */
    @JvmStatic
    public fun loadEmojiConsistencySet(): Set<*> {
      try {
        // The method is looked up by reflection and invoked as static with a null receiver. A
        // missing class or method throws and lands in the catch below.
        val result =
          Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null)
        if (result == null) {
          return Collections.EMPTY_SET
        }
        val consistencySet = result as Set<*>
        // A single element that is not an IntArray rejects the whole set.
        for (item in consistencySet) {
          if (item !is IntArray) {
            return Collections.EMPTY_SET
          }
        }
        return consistencySet
      } catch (ex: Throwable) {
        return Collections.EMPTY_SET
      }
    }

    @JvmStatic
    public fun starIcon(): r2.f_2 {
      // A call that finds the cache null builds and stores a new icon; any call after that returns
      // the stored instance.
      val current = starIconCache
      if (current != null) {
        return current
      }
      val builder = r2.e_2("Rounded.Star", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
      val fill = l2.u0_2(l2.w_2.b)
      val path = io.ktor.websocket.w_2(2)
      path.k(12.0F, 17.27F)
      path.j(4.15F, 2.51F)
      path.f(0.76F, 0.46F, 1.69F, -0.22F, 1.49F, -1.08F)
      path.j(-1.1F, -4.72F)
      path.j(3.67F, -3.18F)
      path.f(0.67F, -0.58F, 0.31F, -1.68F, -0.57F, -1.75F)
      path.j(-4.83F, -0.41F)
      path.j(-1.89F, -4.46F)
      path.f(-0.34F, -0.81F, -1.5F, -0.81F, -1.84F, 0.0F)
      path.i(9.19F, 8.63F)
      path.i(4.36F, 9.04F)
      path.f(-0.88F, 0.07F, -1.24F, 1.17F, -0.57F, 1.75F)
      path.j(3.67F, 3.18F)
      path.j(-1.1F, 4.72F)
      path.f(-0.2F, 0.86F, 0.73F, 1.54F, 1.49F, 1.08F)
      path.i(12.0F, 17.27F)
      path.d()
      r2.e_2.a(builder, path.a, fill, null, 1.0F, 0, 2, 1.0F)
      val icon = builder.b()
      starIconCache = icon
      return icon
    }

    @JvmStatic
    public fun triggerName(tableName: String, triggerType: String): String {
      // Backticks wrap the whole name: tableName anime with triggerType INSERT gives
      // `room_table_modification_trigger_anime_INSERT`, backticks included.
      return "`room_table_modification_trigger_${tableName}_$triggerType`"
    }
  }
}
