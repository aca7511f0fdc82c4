package timing

/** A point in time in elapsed-realtime milliseconds, kept between the runs of a repeated task. */
class DelaySpec {
    var value: Long = 0L
}
