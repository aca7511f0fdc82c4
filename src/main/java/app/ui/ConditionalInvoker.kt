/*
 * Checks a condition on the owner by kind: 0 means changed, running or dirty, and any other kind
 * means busy.
 */
package app.ui

class ConditionalInvoker(
    val owner: StateOwner,
    val kind: Int,
) : () -> Boolean {
    override fun invoke(): Boolean =
        when (kind) {
            0 -> owner.targetValue.value != owner.valueSource.currentValue() ||
                owner.isRunning() ||
                (owner.dirtyState.value as Boolean)
            else -> owner.isBusy()
        }
}
