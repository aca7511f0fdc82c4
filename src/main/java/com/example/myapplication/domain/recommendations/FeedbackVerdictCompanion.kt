/*
 * Gives an instance method that returns the KSerializer from Verdict's companion as it is.
 */
package com.example.myapplication.domain.recommendations

import kotlinx.serialization.KSerializer
import app.recommend.Verdict

class FeedbackVerdictCompanion {
    fun serializer(): KSerializer<Verdict> {
        return Verdict.Companion.serializer()
    }
}
