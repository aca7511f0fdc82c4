/*
 * Provider health storage keyed by a string: it reads a ProviderHealth and records a match outcome
 * with a long value through a suspending call.
 */
package app.ops;

import com.example.myapplication.media.source.movieseries.ProviderHealth;

import kotlin.coroutines.Continuation;

public interface ProviderHealthStore {
    ProviderHealth getHealth(String str);

    Object recordOutcome(String str, MatchOutcome matchOutcome, long j, Continuation continuation);
}
