/*
 * Compose restart lambda with two modes, chosen by which constructor is used. The nm.b_2
 * constructor sets kind 0, and invoke then re-runs FeedbackFactory.RecommendationList with the
 * captured arguments. The y1.n constructor sets kind 1, and invoke then calls that object's j
 * method with ten captured values followed by the composer and the mask. The Object fields are
 * cast back to their constructor types, so each field's meaning depends on kind.
 */
package app.recommendations;

import app.flow.EpisodeSelection;

import app.anilist.Language;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.carousel.DeckState;

import app.helpers.FeedbackFactory;

import o1.h_2;

public final class RecomposeBlock implements Function2 {
   // 0 recomposes the recommendations list, otherwise re-invokes a composable lambda
   public final int kind;
   public final Object onChange;
   public final Object source;
   public final Object payload;
   public final Object host;
   public final Object scope;
   public final Object dispatcher;
   public final Object content;
   public final Object modifier;
   public final Object onClick;
   public final Object onLongClick;
   public final Object onDone;
   /**
    * Change mask captured at construction. Both branches set its lowest bit before passing it on.
    */
   public final int session;

   /**
    * Stores the arguments in the same order the j call in invoke passes them back. The field names
    * do not describe these values.
    */
   public RecomposeBlock(y1.n lambda, Object payload, Object host, Object scope, Object dispatcher, Object content, Object onChange, Object modifier, Object onClick, Object onLongClick, Object onDone, int session) {
      this.kind = 1;
      this.source = lambda;
      this.payload = payload;
      this.host = host;
      this.scope = scope;
      this.dispatcher = dispatcher;
      this.content = content;
      this.onChange = onChange;
      this.modifier = modifier;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.onDone = onDone;
      this.session = session;
   }

   /**
    * Here onChange takes the tenth argument and modifier takes the DeckState, so the slots differ
    * from those of the y1.n constructor.
    */
   public RecomposeBlock(nm.b_2 source, nm.c_2 payload, BoundsState host, Language scope, EpisodeSelection dispatcher, Function1 content, DeckState modifier, Function2 onClick, Function2 onLongClick, Function1 onChange, e2.o_2 onDone, int session) {
      this.kind = 0;
      this.source = source;
      this.payload = payload;
      this.host = host;
      this.scope = scope;
      this.dispatcher = dispatcher;
      this.content = content;
      this.modifier = modifier;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.onChange = onChange;
      this.onDone = onDone;
      this.session = session;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.kind) {
         case 0: {
            j0_2 composer = (j0_2)composerArg;
            ((Integer)changedArg).intValue();
            // The incoming mask is ignored. session with bit 0 set, for example 4 becoming 5, goes
            // through h_2.B to the list call.
            int changed = h_2.B(this.session | 1);
            FeedbackFactory.RecommendationList((nm.b_2)this.source, (nm.c_2)this.payload, (BoundsState)this.host, (Language)this.scope, (EpisodeSelection)this.dispatcher, (Function1)this.content, (DeckState)this.modifier, (Function2)this.onClick, (Function2)this.onLongClick, (Function1)this.onChange, (e2.o_2)this.onDone, composer, changed);
            return Unit.INSTANCE;
         }
         default: {
            j0_2 composer = (j0_2)composerArg;
            ((Integer)changedArg).intValue();
            // session is passed twice as the last two arguments: first with bit 0 set, then
            // unchanged.
            int session = this.session;
            ((y1.n)this.source).j(this.payload, this.host, this.scope, this.dispatcher, this.content, this.onChange, this.modifier, this.onClick, this.onLongClick, this.onDone, composer, session | 1, session);
            return Unit.INSTANCE;
         }
      }
   }
}
