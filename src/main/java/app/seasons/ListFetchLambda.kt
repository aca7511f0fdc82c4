/*
 * Invoking it fetches, through itemRepository, a copy of whatever list ref holds at call time.
 */
package app.seasons

import kotlin.jvm.internal.Ref

// File: app/seasons/ListFetchLambda.kt
internal class ListFetchLambda(
    private val repository: BackgroundTaskScheduler,
    private val ref: Ref.ObjectRef<List<Any?>>
) {
    suspend operator fun invoke(): Result<Any?> =
        repository.itemRepository.fetchList(ref.element.toList())
}
