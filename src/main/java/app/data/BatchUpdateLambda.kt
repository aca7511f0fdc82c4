/*
 * Chooses by id which listener object to attach through AppHelpers.setListener, and on which
 * channel of a freshly fetched database handle; every branch passes the same record list. Ids 0
 * and 1, and any id other than 0–2, including negatives, attach to sent and then start the
 * scheduler. Id 2 attaches to pending and does not start it.
 */
package app.data

import app.background.tasks.ActionLambda
import app.enrichment.CompositeLambda
import app.util.AppHelpers

/**
 * Runs one of several database transactions over [record], selected by [id].
 */
class BatchUpdateLambda(
    private val player: AnimationSpec2,
    private val record: List<Any?>,
    private val id: Int,
) {
    fun run() {
        when (id) {
            0 -> {
                // Branch 0 also passes the current time in milliseconds, taken once here, so the
                // whole record list shares one timestamp.
                val videoPlayer = player.database.get()
                val time = System.currentTimeMillis()
                AppHelpers.setListener(
                    videoPlayer.sent,
                    CompositeLambda(
                        record,
                        videoPlayer,
                        time,
                        8,
                    ),
                )
                // The scheduler is started only after the listener has been attached.
                player.scheduler.start()
            }
            1 -> {
                val sourceSender = player.database.get().sent
                AppHelpers.setListener(sourceSender, ActionLambda(20, record, sourceSender))
                player.scheduler.start()
            }
            2 -> {
                val source = player.database.get()
                AppHelpers.setListener(source.pending, AnimeRepository2(player, record, 0))
            }
            else -> {
                val source = player.database.get()
                AppHelpers.setListener(source.sent, AnimeRepository2(player, record, 1))
                player.scheduler.start()
            }
        }
    }
}
