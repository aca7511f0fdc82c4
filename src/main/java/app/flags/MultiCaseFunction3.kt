/*
 * Implements a three-argument function whose behaviour is chosen by caseIndex at construction,
 * with captured and extra supplying the state each case casts and reads. Case 0 adds one
 * navigation argument to a NavRouteBuilder, either as a path segment or as query entries, using
 * the value list looked up by name in captured. Case 1 picks one of two float candidates, velocity
 * or currentTarget, from fling speed, drag position within the page and layout direction. Any
 * other index resolves a typeface for a span style and sets it over a range of a Spannable. Each
 * result is cast to R, so callers must choose R to match the case.
 */
package app.flags

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import app.core.work.NavRouteBuilder
import app.log.TextSpanHolder
import app.remote.mapping.Orientation
import app.value.ItemRef
import font.FontLoader
import font.FontResultSuccess
import font.FontWeight
import gestures.ResourceKeys
import kotlinx.serialization.KSerializer
import navigation.DiscoveryFound
import navigation.NavCollectionType
import pager.PageScrollState
import pager.PagerThresholds
import pagerutil.ListUtils
import text.TextLayoutState
import textspan.TypefaceSpan
import typeface.SecurityCheck
import unit.LayoutDirection
import kotlin.math.absoluteValue
import kotlin.math.min

/**
 * caseIndex selects the branch, and captured and extra are cast differently in each one, so their
 * runtime types must fit the chosen case or invoke throws ClassCastException.
 */
internal class MultiCaseFunction3<T1, T2, T3, R>(
    private val caseIndex: Int,
    private val captured: Any,
    private val extra: Any?,
) : Function3<T1, T2, T3, R> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: T1, p2: T2, p3: T3): R {
        return when (caseIndex) {
            0 -> run {
                val it = captured
                val `$this` = extra as NavRouteBuilder<*>
                val nullableArgs = it as Map<String, List<String>?>
                val index = p1 as Int
                val name = p2 as String
                val navType = p3 as DiscoveryFound
                // The !! requires every argument name to have an entry with a non-null list in
                // captured; a missing name or a null list throws NullPointerException.
                val values = nullableArgs[name]!!
                // Collection-typed arguments and optional serializer elements go to the query
                // string, where any number of values can be written; every other argument becomes
                // a path segment.
                when (
                    val type =
                        if (navType is NavCollectionType ||
                            (`$this`.serializer as KSerializer<*>).descriptor.isElementOptional(index)
                        ) {
                            MediaType.QUERY
                        } else {
                            MediaType.PATH
                        }
                ) {
                    MediaType.PATH -> {
                        // A path segment holds exactly one value, so an empty list or a list of
                        // two values fails with IllegalArgumentException before the path is
                        // touched.
                        require(values.size == 1) {
                            "Expected one value for argument $name, found ${values.size}" +
                                "values instead."
                        }
                        `$this`.path = (`$this`.path as String) + "/" + values.first()
                    }

                    MediaType.QUERY -> {
                        // Each value adds its own query entry under the same name; an empty list
                        // adds nothing.
                        values.forEach { `$this`.addQuery(name, it) }
                    }
                }
            }

            1 -> run {
                val it = captured as PageScrollState
                val `$this` = extra as LayoutDirection
                val offset = p1 as Float
                val velocity = p2 as Float
                val currentTarget = p3 as Float

                var isForward = ListUtils.isForwardFling(it, offset)
                // Horizontal layouts that are not left-to-right reverse the direction
                if (it.layoutInfo().orientation != Orientation.Vertical && `$this` != LayoutDirection.Ltr) {
                    isForward = !isForward
                }

                val pageSizeWithSpacing = it.layoutInfo().pageSizeWithSpacing
                // Dividing the drag offset by the page size gives the position in pages, for
                // example 150 px over 100 px pages gives 1.5; a zero page size is mapped to 0 to
                // avoid dividing by zero.
                val distFromItemStartPx =
                    if (pageSizeWithSpacing == 0) 0f else ListUtils.dragOffset(it) / pageSizeWithSpacing
                // Keeps only the fractional page: 1.5 gives 0.5, and since toInt truncates toward
                // zero, -1.3 gives -0.3.
                val nextItemOffsetPx = distFromItemStartPx - distFromItemStartPx.toInt()
                val density = it.density

                when {
                    // For a slow fling the choice rests on position: past half a page it follows
                    // the direction, past the positional threshold it goes against the direction,
                    // and otherwise it uses currentTarget when velocity is at least as large in
                    // magnitude.
                    offset.absoluteValue < density.toPx(ResourceKeys.minFlingVelocity) -> {
                        val useTarget =
                            if (nextItemOffsetPx.absoluteValue > .5f) {
                                isForward
                            } else if (distFromItemStartPx.absoluteValue >=
                                (min(it.density.toPx(PagerThresholds.positionalThreshold), it.pageSize() / 2f) /
                                    it.pageSize()).absoluteValue
                            ) {
                                !isForward
                            } else {
                                !(velocity.absoluteValue < currentTarget.absoluteValue)
                            }
                        if (useTarget) currentTarget else velocity
                    }

                    // A fast fling returns currentTarget when offset is positive and velocity when
                    // it is negative.
                    offset > 0f -> currentTarget
                    else -> velocity
                }
            }

            else -> run {
                val it = captured as Spannable
                val `$this` = extra as TextSpanHolder
                val spanStyle = p1 as ItemRef
                val start = p2 as Int
                val end = p3 as Int
                val currentFontFamily = spanStyle.fontFamily
                // Missing weight, style and synthesis fall back to fixed defaults so the resolver
                // always gets four values.
                val fontWeight = spanStyle.fontWeight ?: FontWeight.Default
                val fontStyle = spanStyle.fontStyle?.value ?: 0
                val fontSynthesis = spanStyle.fontSynthesis?.value ?: 65535
                val layoutState = `$this`.layoutState as TextLayoutState
                val result = (layoutState.fontFamilyResolver as FontLoader).resolve(
                    currentFontFamily, fontWeight,
                    fontStyle,
                    fontSynthesis
                )
                // A failed result is wrapped in SecurityCheck with the previous typefaceState and
                // stored back on layoutState, so later calls start from that state; a success uses
                // its Typeface directly.
                val resolvedTypeface =
                    if (result !is FontResultSuccess) {
                        val state = SecurityCheck(
                            result,
                            layoutState.typefaceState
                        )
                        layoutState.typefaceState = state
                        state.typeface()
                    } else {
                        result.value as Typeface
                    }

                val span1 = TypefaceSpan(resolvedTypeface, 1)
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading to text inserted at
                // either end of the range.
                it.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } as R
    }
}
