/*
 * Compose restart lambda that re-runs AnimeRowMapper.AnimeRow with its captured owner, state,
 * callback and session. The incoming change mask is ignored, and the constant 3073 is always
 * passed through h_2.B instead.
 */
package app.recommendations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.h_2;

import o1.j0_2;

import e2.o_2;

import app.data.AnimeRowMapper;

public final class StateCallback implements Function2 {
   public final ApiClient owner;
   public final BoundsState state;
   public final Function0 onDone;
   public final o_2 session;

   public StateCallback(ApiClient owner, BoundsState state, Function0 onDone, o_2 session, int flags) {
      this.owner = owner;
      this.state = state;
      this.onDone = onDone;
      this.session = session;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      j0_2 composer = (j0_2)composerArg;
      ((Integer)changedArg).intValue();
      int changed = h_2.B(3073);
      AnimeRowMapper.AnimeRow(this.owner, this.state, this.onDone, this.session, composer, changed);
      return Unit.INSTANCE;
   }
}
