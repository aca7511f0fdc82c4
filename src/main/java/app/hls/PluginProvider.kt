/*
 * Groups several unrelated interface implementations in one class, and the constructor value kind
 * picks the behaviour where it matters: d names and logs result codes unless kind is 15, and
 * getInstance returns a JCA engine chosen by kind. The builder methods e and g each create a fresh
 * config, run the caller's block on it and return the result. h casts its argument to hl.k_2, the
 * type g returns. The companion holds two stateless helpers: a sign-preserving table lookup and a
 * ViewModelProvider builder.
 */
package app.hls

import android.util.Log
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import e.j0_2
import e.k0_2
import el.f0_2
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException

class PluginProvider(val kind: Int) : yo.a_2, bp.a_2, e9.d_2, kk.b_2, f0_2
{
    companion object
    {

        fun create(first: Int, second: Int): k0_2
        {
            return k0_2(first, second, j0_2.h)
        }


        // Piecewise-linear lookup of |value| in keys/values, keeping the sign of value.
        fun interpolate(value: Float, keys: FloatArray, values: FloatArray): Float
        {
            // Works on the magnitude and reapplies the sign at the end, so keys must be sorted
            // ascending for binarySearch, and values must be at least as long as keys.
            val absValue = Math.abs(value)
            val sign = Math.signum(value)
            // A miss returns -(insertionPoint) - 1, so after the increment upper is the insertion
            // point and lower the key below it; with keys [1, 2, 4] and value -3 this gives -3,
            // then index -2, upper 2 and lower 1.
            var index = Arrays.binarySearch(keys, absValue)
            if (index >= 0)
            {
                return sign * values[index]
            }
            index++
            val upper = -index
            val lower = upper - 1
            // Above the last key the result follows the line from the origin through the last
            // point; with values [10, 20, 40] and value 5 it is 40 / 4 * 5 = 50, and value already
            // carries the sign. An empty keys array also lands here and throws on keys[-1].
            if (lower >= keys.size - 1)
            {
                val lastKey = keys[keys.size - 1]
                val lastValue = values[keys.size - 1]
                return if (lastKey == 0.0f)
                {
                    0.0f
                }
                else
                {
                    lastValue / lastKey * value
                }
            }
            // Below the first key the origin acts as the lower point; value 0.5 with the keys
            // above has insertion point 0, so lower is -1.
            if (lower == -1)
            {
                val firstKey = keys[0]
                val firstValue = values[0]
                return sign * f6.i_2.e(0.0f, firstValue, 0.0f, firstKey, absValue)
            }
            else
            {
                val lowerKey = keys[lower]
                val upperKey = keys[upper]
                val lowerValue = values[lower]
                val upperValue = values[upper]
                // For -3 with the tables above, f6.i_2.e gets (20, 40) over keys (2, 4) at 3, and
                // the result is negated.
                return sign * f6.i_2.e(lowerValue, upperValue, lowerKey, upperKey, absValue)
            }
        }

        // Bit 2 of mask means the factory argument was omitted and the owner's default is used.
        fun createViewModelProvider(
            owner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory?,
            mask: Int
        ): ViewModelProvider
        {
            var resolvedFactory = factory
            // With bit 2 set the passed factory is replaced by the owner's default, or by c6.b_2.a
            // if it has none; with the bit clear, factory must be non-null or the !! below throws.
            if ((mask and 2) != 0)
            {
                resolvedFactory = if (owner is HasDefaultViewModelProviderFactory)
                {
                    owner.defaultViewModelProviderFactory
                }
                else
                {
                    c6.b_2.a
                }
            }
            // Extras come from the owner whenever it offers defaults, regardless of the mask.
            val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory)
            {
                owner.defaultViewModelCreationExtras
            }
            else
            {
                CreationExtras.Empty
            }
            return ViewModelProvider(owner.viewModelStore, resolvedFactory!!, extras)
        }

    }

    override fun a(builder: yj.c_2, value: Any?)
    {
        val config = value as hk.b_2?
    }

    override fun b(supabaseClient: yj.b_2, value: Any?): kk.a_2
    {
        // A null or differently typed value makes this cast throw.
        val config = value as hk.b_2
        return hk.d_2(config, supabaseClient)
    }

    override fun c(s: String): yo.b_2
    {
        return ap.b_2.e
    }

    override fun clear()
    {
    }

    // Kind 15 ignores results; other kinds log the failure codes.
    override fun d(code: Int, data: Any?)
    {
        when (kind)
        {
            15 ->
            {
            }
            else ->
            {
                // Code 9 and any unlisted code map to an empty name.
                val message: String = when (code)
                {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Only failure codes 6, 7 and 8 are logged, with data as the cause, so data must
                // then be a Throwable or null or the cast throws.
                if (code == 6 || code == 7 || code == 8)
                {
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }
    private fun ignore(i: Int, o: Any?) {}


    override fun e(function: (hk.b_2) -> Unit): Any {
        val config = hk.b_2()
        // The default is set before the block runs, so the block can override it.
        config.b = hk.a_2.ANY
        function(config)
        return config
    }
    override fun f(map: Map<*, *>){
    }
    override fun g(function: (hl.f_2) -> Unit): Any{
        val config = hl.f_2()
        function(config)
        // Built after the block has run, passing b before a.
        return hl.k_2(config.b, config.a)
    }
    override fun getKey_2(): am.a_2 = hl.k_2.v
    override fun h(o: Any?, scope: yk.b_2) {
        val plugin = o as hl.k_2
        // The three objects passed to scope.v, scope.x and scope.y wrap the plugin with the
        // trailing ints 0, 1 and 5.
        scope.v.f(ml.f_2.h, hl.e_2(plugin, null, 0))
        scope.x.f(ml.f_2.m, hl.e_2(plugin, null, 1))
        scope.y.f(ol.b_2.h, el.p_2(plugin, null, 5))
    }
    override fun j(): Map<*, *>? = null


    // Kind selects which JCA engine type is created.
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun getInstance(s: String, provider: Provider?): Any = when (kind) {
        // Kinds 19 to 24 give Cipher, KeyAgreement, KeyFactory, KeyPairGenerator, Mac and
        // MessageDigest; any other kind gets Signature. A null provider uses the platform's
        // provider lookup.
        19-> if (provider == null) Cipher.getInstance(s) else Cipher.getInstance(
            s,
            provider
        )
        20-> if (provider == null) KeyAgreement.getInstance(s) else KeyAgreement.getInstance(s, provider)
        21-> if (provider == null) KeyFactory.getInstance(s) else KeyFactory.getInstance(s, provider)
        22-> if (provider == null) KeyPairGenerator.getInstance(s) else KeyPairGenerator.getInstance(s, provider)
        23-> if (provider == null) Mac.getInstance(s) else Mac.getInstance(s, provider)
        24-> if (provider == null) MessageDigest.getInstance(s) else MessageDigest.getInstance(s, provider)
        else-> if (provider == null) Signature.getInstance(s) else Signature.getInstance(s, provider)
    }
    override fun getKey(): String {
        val instance = hk.d_2.h
        return "functions"
    }
}
