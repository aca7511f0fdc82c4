/*
 * Puts many small one-argument functions into one class: the kind passed to the constructor picks
 * the branch of invoke that runs. Each branch casts its untyped argument to the type it expects.
 * It then either returns a value or changes the argument and returns Unit. If the argument has the
 * wrong type for the chosen kind, the cast throws ClassCastException. Any kind not listed,
 * including anything above 28, falls to the last branch.
 */
package app.ops

import ai.provider.ProviderLatency
import app.data.AnimeRowFactory
import app.model.Resource
import java.net.URLEncoder
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** Shared function object; [kind] selects which body runs. */
class MultiLambda(val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kinds 0, 6 and 7 do the same thing: they set the Json builder to skip unknown keys
            // instead of failing on them.
            0 -> {
                (p1 as JsonBuilder).ignoreUnknownKeys = true
                Unit
            }
            // URLEncoder turns spaces into "+", and this step changes them to "%20". A literal "+"
            // was already encoded as "%2B", so it is not touched, as in "a b+c" becoming
            // "a%20b%2Bc".
            1 -> URLEncoder.encode(p1 as String, "UTF-8").replace("+", "%20")
            // Kinds 2 to 5 each return an Int key for a Candidate, where lower comes first. A null
            // accuracy maps to Int.MAX_VALUE, so it comes after every ordinal.
            2 -> (p1 as Candidate).accuracy?.ordinal ?: Int.MAX_VALUE
            3 -> (p1 as Candidate).rank
            // Preferred hosters map to 0 and all others to 1.
            4 -> if ((p1 as Candidate).hoster.preferred) 0 else 1
            5 -> (p1 as Candidate).index
            6 -> {
                (p1 as JsonBuilder).ignoreUnknownKeys = true
                Unit
            }
            7 -> {
                (p1 as JsonBuilder).ignoreUnknownKeys = true
                Unit
            }
            // Gives two lowercase hex digits, so byte 10 becomes "0a". A negative byte is read as
            // unsigned, so -1 becomes "ff".
            8 -> "%02x".format(p1 as Byte)
            9 -> {
                val destination = p1 as y8.v_2
                // Any destination that is not x_2 returns null instead of failing.
                if (destination is y8.x_2) {
                    val graph = destination.w
                    graph.a(graph.c)
                } else {
                    null
                }
            }
            10 -> {
                (p1 as y8.e0_2).b = true
                Unit
            }
            11 -> {
                (p1 as JsonObjectBuilder).put("thinkingBudget", 0)
                Unit
            }
            12 -> {
                (p1 as JsonObjectBuilder).put("type", "json_object")
                Unit
            }
            13 -> {
                (p1 as JsonObjectBuilder).put("type", "json_object")
                Unit
            }
            14 -> (p1 as ProviderLatency).provider
            // Only a cast: it throws if the argument is not a Resource.
            15 -> p1 as Resource
            16 -> {
                (p1 as (String) -> Unit)("airing_progress")
                Unit
            }
            17 -> {
                (p1 as (String) -> Unit)("airing_progress")
                Unit
            }
            // The !! throws NullPointerException when column 0 is null.
            18 -> (p1 as xa.a_2).c(0)!!
            19 -> {
                (p1 as (String) -> Unit)("ignored_update")
                Unit
            }
            20 -> {
                (p1 as (String) -> Unit)("anime")
                Unit
            }
            21 -> {
                val cursor = p1 as xa.a_2
                // Reads columns 0 to 34 in order, and each position must match the factory's
                // parameter order. Columns with !! are required, so a null there throws. All other
                // columns may be null.
                AnimeRowFactory.invoke(
                    cursor.c(0)!!,
                    cursor.c(1),
                    cursor.c(2),
                    cursor.b(3)!!,
                    cursor.b(4),
                    cursor.c(5)!!,
                    cursor.b(6)!!,
                    cursor.b(7)!!,
                    cursor.b(8),
                    cursor.b(9)!!,
                    cursor.c(10)!!,
                    cursor.c(11)!!,
                    cursor.c(12),
                    cursor.b(13)!!,
                    cursor.b(14),
                    cursor.b(15),
                    cursor.b(16),
                    cursor.b(17),
                    cursor.b(18),
                    cursor.b(19),
                    cursor.b(20)!!,
                    cursor.c(21),
                    cursor.b(22),
                    cursor.c(23)!!,
                    cursor.c(24),
                    cursor.b(25),
                    cursor.c(26),
                    cursor.b(27),
                    cursor.b(28),
                    cursor.b(29),
                    cursor.b(30),
                    cursor.b(31),
                    cursor.c(32),
                    cursor.c(33),
                    cursor.b(34)
                )
            }
            22 -> {
                (p1 as (String) -> Unit)("series_episode_normalization")
                Unit
            }
            23 -> {
                (p1 as (String) -> Unit)("anime_update")
                Unit
            }
            24 -> {
                (p1 as (String) -> Unit)("anime")
                Unit
            }
            25 -> {
                (p1 as (String) -> Unit)("anime")
                Unit
            }
            26 -> {
                (p1 as (String) -> Unit)("anime")
                Unit
            }
            // Kinds 27, 28 and the fallback all return column 0, and each throws if it is null.
            27 -> (p1 as xa.a_2).b(0)!!
            28 -> (p1 as xa.a_2).b(0)!!
            else -> (p1 as xa.a_2).b(0)!!
        }
    }
}
