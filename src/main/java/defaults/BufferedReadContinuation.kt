/*
 * Holds a suspended AnimeRowMapper.readSource call's response body and buffer, and starts
 * readSource again when it resumes.
 */
package defaults

import app.data.AnimeRowMapper
import app.net.body.SourceResponseBody
import kotlin.coroutines.jvm.internal.ContinuationImpl
import okio.Buffer

class BufferedReadContinuation(completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
        var source: SourceResponseBody? = null
        var buffer: Buffer? = null
        var result: Any? = null
        var resumeState: Int = 0

        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result
            // Sets the sign bit on each resume before calling readSource with a null first
            // argument and this continuation.
            resumeState = resumeState or Int.MIN_VALUE
            return AnimeRowMapper.readSource(null, this)
        }
    }
