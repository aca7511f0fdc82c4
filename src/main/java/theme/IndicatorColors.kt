/*
 * Gathers fixed indicator and chrome values in one object: colours (several from ColorTokens, the
 * rest literal), stroke and spacing sizes, and three text styles. trackColor and accentColor
 * initialise in declaration order before the init block. The init block then assigns every
 * remaining val exactly once. Some of those vals are aliases of values set just before them, so
 * the order of assignments matters.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object IndicatorColors {
    val trackColor: Color = Color.White.copy(alpha = 0.09f)
    val accentColor: Color = Color(ColorTokens.accentColor.toULong())
    @JvmField val diameter: Float
    val activeColor: Color
    val disabledColor: Color
    @JvmField val gapWidth: Float
    @JvmField val strokeSize: Float
    @JvmField val trackStrokeWidth: Float
    @JvmField val pulseScale: Float
    val primaryTrack: Color
    val secondaryColor: Color
    val tertiaryColor: Color
    val errorColor: Color
    val surfaceColor: Color
    val outlineColor: Color
    val highlightColor: Color
    val shadowColor: Color
    val highlightBase: Color
    val hoverColor: Color
    val overlayColor: Color
    val backgroundColor: Color
    val successColor: Color
    val warningColor: Color
    val containerColor: Color
    @JvmField val titleStyle: TextStyle
    @JvmField val labelStyle: TextStyle
    @JvmField val captionStyle: TextStyle

    /**
     * Kotlin rejects reading a val here before it is assigned. Each alias (trackStrokeWidth,
     * tertiaryColor, highlightBase, backgroundColor) must therefore stay below the value it
     * copies.
     */
    init {
        val ABYSS = Color(ColorTokens.onSurfaceColor.toULong())
        val SURFACE = Color(ColorTokens.surfaceColor.toULong())
        val MANILA = Color(4294946919L)
        val TITANIUM = Color(4293212203L)
        diameter = 20f
        activeColor = Color(4279703319L)
        disabledColor = Color.Black.copy(alpha = 0.35f)
        gapWidth = 8f
        strokeSize = 3f
        trackStrokeWidth = strokeSize
        Color(4280690214L)
        pulseScale = 1f
        primaryTrack = ABYSS
        secondaryColor = MANILA
        // Alias of accentColor, so both follow ColorTokens.accentColor.
        tertiaryColor = accentColor
        errorColor = Color(4293884756L)
        surfaceColor = SURFACE
        outlineColor = Color(4281016340L)
        highlightColor = Color(4294956544L)
        shadowColor = Color(4279899136L)
        highlightBase = highlightColor
        hoverColor = TITANIUM
        // The overlay is that colour at 96% alpha, so it is nearly opaque.
        overlayColor = Color(4280032286L).copy(alpha = 0.96f)
        // backgroundColor ends up as ColorTokens.surfaceColor, the same value as surfaceColor.
        backgroundColor = surfaceColor
        successColor = Color(4278879487L)
        warningColor = Color(4294956554L)
        Color(4290730738L)
        containerColor = Color(4281389400L)
        val font: FontListFontFamily = LoadingDefaults.fontFamily
        val titleWeight = FontWeight.Bold
        val titleSize = 30.sp
        val titleLineHeight = 32.sp
        val titleSpacing = (-0.5).em
        val family: FontFamily
        // All three styles use the system family, assigned here and reused.
        family = FontFamily.Default
        // The title is 30sp bold on a 32sp line with letter spacing of -0.5em, which at 30sp is
        // -15sp.
        titleStyle = TextStyle(fontSize = titleSize, fontWeight = titleWeight, fontFamily = family, letterSpacing = titleSpacing, lineHeight = titleLineHeight)
        val labelWeight = FontWeight.SemiBold
        val labelSize = 11.sp
        val labelLineHeight = 14.sp
        // Label and caption share size and line height and differ only in weight and letter
        // spacing.
        val labelSpacing = 0.8.em
        labelStyle = TextStyle(fontSize = labelSize, fontWeight = labelWeight, fontFamily = family, letterSpacing = labelSpacing, lineHeight = labelLineHeight)
        val captionWeight = FontWeight.Light
        val captionSize = 11.sp
        val captionLineHeight = 14.sp
        // Caption spacing is 1.0em, which is 11sp at this size, against the label's 0.8em, which
        // is 8.8sp.
        val captionSpacing = 1.0.em
        captionStyle = TextStyle(fontSize = captionSize, fontWeight = captionWeight, fontFamily = family, letterSpacing = captionSpacing, lineHeight = captionLineHeight)
    }
}
