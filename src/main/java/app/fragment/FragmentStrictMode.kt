/*
 * Decides what happens when a fragment is reused: checkFragmentReuse builds a
 * FragmentReuseViolation, logs it, picks a policy through findPolicy, and calls handlePenalty only
 * if the policy's penalties include DETECT_FRAGMENT_REUSE and isReuseAllowed returns true.
 */
package app.fragment

import android.os.Looper
import android.util.Log
import v5.c0_2
import v5.t0_2

object FragmentStrictMode {
    val defaultPolicy: StrictPolicy = StrictPolicy.DEFAULT

    fun logViolation(violation: FragmentViolation) {
        if (t0_2.J(Log.DEBUG)) {
            violation.fragment.javaClass
        }
    }

    fun handlePenalty(policy: StrictPolicy, violation: FragmentViolation) {
        val fragmentName = violation.fragment::class.java.name
        val policyPenalties = policy.penalties
        // The log penalty produces no output; the lookup result is unused.
        policyPenalties.contains(Flag.PENALTY_LOG)
        // The runnable runs at once and a NullPointerException follows when the fragment is not
        // added or when its parent manager's handler is on the calling thread's looper; otherwise
        // the runnable is posted to that handler.
        if (policyPenalties.contains(Flag.PENALTY_DEATH)) {
            val runnable = v5.d_2(4, fragmentName, violation)
            if (!violation.fragment.isAdded) {
                runnable.run()
                throw NullPointerException()
            }
            val handler = violation.fragment.getParentFragmentManager().x.m
            if (handler.looper == Looper.myLooper()) {
                runnable.run()
                throw NullPointerException()
            } else {
                handler.post(runnable)
            }
        }
    }

    /**
     * Walks the chain through O until null, then returns defaultPolicy for every fragment.
     */
    fun findPolicy(fragment: c0_2): StrictPolicy {
        var fragment: c0_2? = fragment
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentFragmentManager()
            }
            fragment = fragment.O
        }
        return defaultPolicy
    }


    fun checkFragmentReuse(
        fragment: c0_2,
        previousFragmentId: String,
    ) {
        val violation = FragmentReuseViolation(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId)
        logViolation(violation)

        val policy = findPolicy(fragment)
        // defaultPolicy has no penalties, so with it this check fails and handlePenalty is
        // skipped.
        if (policy.penalties.contains(Flag.DETECT_FRAGMENT_REUSE) && isReuseAllowed(policy, fragment.javaClass, FragmentReuseViolation::class.java)) {
            handlePenalty(policy, violation)
        }
    }

    fun isReuseAllowed(
        policy: StrictPolicy,
        fragmentClass: Class<*>,
        violationClass: Class<*>,
    ): Boolean {
        // True means the penalty applies: either no exemptions are listed for the fragment's class
        // name, or neither the violation class nor its non-FragmentViolation superclass is listed.
        val allowedClasses = policy.allowedViolations[fragmentClass.getName()] ?: return true
        if (violationClass.getSuperclass() != FragmentViolation::class.java && allowedClasses.contains(violationClass.getSuperclass())) {
            return false
        }
        return !allowedClasses.contains(violationClass)
    }
}
