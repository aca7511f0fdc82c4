/*
 * Activity callbacks that keep o0_2's resumed (h) and started (e) counts. Pausing the last resumed
 * activity posts o0_2.x after 700 ms instead of sending ON_PAUSE at once. Stopping the last
 * started activity sends ON_STOP only if pause was already sent. The nested class a raises the
 * counts after start and resume.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Build
import android.os.Bundle

class n0_2(private val owner: o0_2) : i_2() {

    override fun onActivityPreCreated(activity: Activity, bundle: Bundle?) {
        m0_2.a(
            activity, a(
                owner
            )
        )
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (Build.VERSION.SDK_INT < 29) {
            // unused static read
            v0_2.h
            // Below API 29, the report fragment found by this tag receives the owner's y; the cast
            // throws if no such fragment is attached.
            @Suppress("DEPRECATION")
            val f = activity.fragmentManager.findFragmentByTag(
                "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"
            )
            (f as v0_2).e = owner.y
        }
    }

    override fun onActivityPaused(activity: Activity) {
        owner.h--
        if (owner.h == 0) {
            // Throws if the owner's handler was never set.
            val handler = owner.v!!
            handler.postDelayed(owner.x, 700L)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        owner.e--
        if (owner.e == 0 && owner.m) {
            owner.w.e(p_2.ON_STOP)
            owner.u = true
        }
    }

    class a(private val owner: o0_2) : i_2() {
        override fun onActivityPostResumed(activity: Activity) {
            owner.b()
        }

        override fun onActivityPostStarted(activity: Activity) {
            owner.e++
            if (owner.e == 1 && owner.u) {
                owner.w.e(p_2.ON_START)
                owner.u = false
            }
        }

    }
}
