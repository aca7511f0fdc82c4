/*
 * Renders one Material3 Text for a fixed string, with its look chosen by an integer mode set at
 * construction. invoke ignores its first argument and uses the Composer and changed mask it is
 * given. In every branch it either runs the body or calls skipToGroupEnd. Each body gathers its
 * style inputs first, some from composition locals, then calls Text through a composable lambda
 * invoked directly with the same composer. The branches differ only in weight, size, spacing,
 * colour, padding and base style.
 */
@file:OptIn(InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.splash

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.IndicatorColors
import theme.LoadingDefaults

/**
 * text is shown unchanged in every mode. mode picks the styling branch in invoke, and any value
 * without its own case falls to the else branch.
 */
internal class ButtonTextLambda(
    private val text: String,
    private val mode: Int,
) : Function3<Any?, Composer, Int, Unit> {
    /**
     * p1 is never read. p3 is the caller's changed mask, and only its bits worth 1 and 16 are
     * tested.
     */
    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        // Each branch passes shouldExecute the result of (p3 and 17) != 16. That result is false
        // only when the 16 bit is set and the 1 bit is clear. So p3 = 16 is the only pattern here
        // that can lead to skipToGroupEnd, while 0, 1 or 17 force the body to run.
        when (mode) {
            // The else branch repeats this call exactly, with weight FontWeight.Bold, t3.i_2.h and the
            // trailing 1572864, 0 and 261950. A change here must be made there too.
            0, 1, 2, 6, 8 ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    // Bold weight and FontFamily.Default override LocalTextStyle.current. Every
                    // other unspecified or null argument falls back to that style.
                    val weight = FontWeight.Bold
                    (@Composable {
                        // The composable lambda is cast to (Composer, Int) -> Unit and called with
                        // p2 and a changed mask of 0, so Text composes with the same composer as
                        // this call.
                        Text(
                            text = text,
                            modifier = Modifier,
                            color = Color.Unspecified,
                            fontSize = TextUnit.Unspecified,
                            fontWeight = weight,
                            fontFamily = FontFamily.Default,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = LocalTextStyle.current,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    // On this path the group keeps its earlier content, and no composition local
                    // or style value is read.
                    p2.skipToGroupEnd()
                }

            3 ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    // Typography and colour scheme are read inside the executing branch, so a
                    // skipped call never consumes them.
                    val style = p2.consume(LocalTypography).bodySmall
                    val textColor = p2.consume(LocalColorScheme).error
                    // The 16.dp padding applies on all four sides of the error text.
                    val modifier = Modifier.padding(16.dp)
                    (@Composable {
                        // fontWeight and fontFamily are null here, so both come from bodySmall
                        // instead of being overridden.
                        Text(
                            text = text,
                            modifier = modifier,
                            color = textColor,
                            fontSize = TextUnit.Unspecified,
                            fontWeight = null,
                            fontFamily = null,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = style,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }

            4 ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    // Mode 4 uses weight FontWeight.Medium rather than FontWeight.Bold, plus a size of 16 and a
                    // spacing of 0.2. This is why its trailing ints differ from mode 0.
                    val weight = FontWeight.Medium
                    val fontFamily = LoadingDefaults.fontFamily
                    val fontSize = 16.sp
                    val letterSpacing = 0.2.sp
                    (@Composable {
                        // Unlike the other LocalTextStyle.current branches, this one also fixes
                        // fontSize and letterSpacing, so the style's own values for those are
                        // ignored.
                        Text(
                            text = text,
                            modifier = Modifier,
                            color = Color.Unspecified,
                            fontSize = fontSize,
                            fontWeight = weight,
                            fontFamily = FontFamily.Default,
                            letterSpacing = letterSpacing,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = LocalTextStyle.current,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }

            5 ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    // labelStyle supplies weight, family and size, since those arguments are left
                    // null or unspecified below.
                    val style = IndicatorColors.labelStyle
                    // copy sets alpha to 0.55 instead of scaling it, so an onSurface that is
                    // already at 0.8 alpha also ends at 0.55.
                    val textColor = p2.consume(LocalColorScheme).onSurface.copy(alpha = 0.55f)
                    // Padding is applied only on the start edge, which follows layout direction.
                    val modifier = Modifier.padding(start = 4.dp)
                    (@Composable {
                        Text(
                            text = text,
                            modifier = modifier,
                            color = textColor,
                            fontSize = TextUnit.Unspecified,
                            fontWeight = null,
                            fontFamily = null,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = style,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }

            7 ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    (@Composable {
                        // There is no weight override here, so weight comes from
                        // LocalTextStyle.current. Only the family is forced to FontFamily.Default.
                        Text(
                            text = text,
                            modifier = Modifier,
                            color = Color.Unspecified,
                            fontSize = TextUnit.Unspecified,
                            fontWeight = null,
                            fontFamily = FontFamily.Default,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = LocalTextStyle.current,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }

            else ->
                if (p2.shouldExecute((p3 and 17) != 16, p3 and 1)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    val weight = FontWeight.Bold
                    (@Composable {
                        // Output matches the 0, 1, 2, 6, 8 group exactly. Values outside 0 to 8,
                        // such as 9 or -1, also land here.
                        Text(
                            text = text,
                            modifier = Modifier,
                            color = Color.Unspecified,
                            fontSize = TextUnit.Unspecified,
                            fontWeight = weight,
                            fontFamily = FontFamily.Default,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Clip,
                            softWrap = true,
                            maxLines = Int.MAX_VALUE,
                            minLines = 1,
                            onTextLayout = null,
                            style = LocalTextStyle.current,
                        )
                    } as (Composer, Int) -> Unit)(p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }
        }
    }
}
