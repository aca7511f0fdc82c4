/*
 * Packs an episode total and a start timestamp into one Pair.
 */
package app.library3

internal class IntLongPairLambda {
    suspend operator fun invoke(total: Int, startedAt: Long): Pair<Int, Long> =
        total to startedAt
}
