package callbacks

/**
 * A tap callback of the pointer-input handlers: whatever the gesture passes (the tap position)
 * is ignored and the wrapped action runs. Kinds 5, 21 and 22 are the tap, long-press and
 * double-tap handlers of the reader's gesture detectors; all of them only run [action].
 */
class CallbackLambda(val kind: Int, val action: Function0<*>) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        action.invoke()
        return Unit
    }
}
