/*
 * Delays a delegate TextFieldState by a fixed offset. Durations grow by the offset. Lookups at
 * times before the offset return one of the passed values without asking the delegate. Later times
 * query the delegate at time minus offset.
 */
package app.ui

class OffsetSpan(@JvmField val delegate: TextFieldState, @JvmField val offset: Long) : TextFieldState {

    override fun isBounded(): Boolean {
        return delegate.isBounded()
    }

    override fun getDuration(input: ActivityCompanion, first: ActivityCompanion, second: ActivityCompanion): Long {
        return delegate.getDuration(input, first, second) + offset
    }

    override fun findPrevious(time: Long, start: ActivityCompanion, end: ActivityCompanion, duration: ActivityCompanion): ActivityCompanion {
        // With offset 100, time 40 returns the passed duration value, while time 150 asks the
        // delegate about time 50.
        if (time < offset) {
            return duration
        }
        return delegate.findPrevious(time - offset, start, end, duration)
    }

    override fun findNext(time: Long, start: ActivityCompanion, end: ActivityCompanion, duration: ActivityCompanion): ActivityCompanion {
        // Before the offset, the start value comes back instead.
        if (time < offset) {
            return start
        }
        return delegate.findNext(time - offset, start, end, duration)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is OffsetSpan) {
            return false
        }
        return other.offset == offset && other.delegate == delegate
    }

    override fun hashCode(): Int {
        var result = delegate.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }
}
