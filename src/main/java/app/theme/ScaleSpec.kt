package app.theme

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/** The spring a selected tab grows and shrinks by (the home search panel's type tabs). */
fun scaleSpec(): AnimationSpec<Float> = spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMedium)
