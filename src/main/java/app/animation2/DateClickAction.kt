/*
 * Zero-argument click callback, built per grid cell, that hands its stored date to onDateSelected;
 * a null callback or date throws on invoke.
 */
package app.animation2

import java.time.LocalDate

class DateClickAction(
    @JvmField val onDateSelected: ((LocalDate) -> Any?)?,
    @JvmField val date: LocalDate?,
    @JvmField val variant: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                onDateSelected!!(date!!)
                return Unit
            }
            else -> {
                onDateSelected!!(date!!)
                return Unit
            }
        }
    }
}
