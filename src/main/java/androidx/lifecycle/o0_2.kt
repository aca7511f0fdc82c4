package androidx.lifecycle

import android.os.Handler

class o0_2 : y_2 {

    // number of started activities
    @JvmField
    var e = 0

    // number of resumed activities
    @JvmField
    var h = 0

    @JvmField
    var v: Handler? = null

    // whether ON_PAUSE has been dispatched
    @JvmField
    var m = true

    // whether ON_STOP has been dispatched
    @JvmField
    var u = true

    @JvmField
    val w = a0_2(this, true)

    @JvmField
    val x = l0_2(this, 0)

    @JvmField
    val y = k1_2(this)

    override val lifecycle: r_2 get() = this.w

    /**
     * The first resume sends ON_RESUME if a pause was dispatched; otherwise it only cancels the
     * pending delayed check.
     */
    fun b() {
        h++
        if (h == 1) {
            if (m) {
                w.e(p_2.ON_RESUME)
                m = false
            } else {
                // v must be set before the first resume without a prior pause.
                val handler = v!!
                handler.removeCallbacks(x)
            }
        }
    }

    companion object {
        @JvmField
        val z: o0_2 = o0_2()
    }
}
