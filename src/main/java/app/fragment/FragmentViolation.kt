/*
 * Base exception for fragment violations, keeping the fragment it concerns alongside the message.
 */
package app.fragment

import v5.c0_2

abstract class FragmentViolation(fragment: c0_2, message: String) : RuntimeException(message) {

    val fragment: c0_2
    init {
        this.fragment = fragment
    }
}
