/*
 * Both return lambdas that read `valueState` on each call; the second one uppercases the current
 * label.
 */
package face.ui

import o1.c3_2
import rating.ColorConverter

fun LabelSupplier(showUnit: Boolean, valueState: c3_2<Float>) =
    { ColorConverter.ratingLabels(valueState.value, showUnit) }

fun UpperCaseLabel(showUnit: Boolean, valueState: c3_2<Float>) =
    { ColorConverter.ratingLabels(valueState.value, showUnit).current.uppercase() }
