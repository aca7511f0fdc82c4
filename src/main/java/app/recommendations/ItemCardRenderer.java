/*
 * Compose restart lambda that re-runs FeedbackFactory.RecommendationCard with the arguments
 * captured when the card was first composed. invoke takes the composer, ignores the incoming
 * change mask, and passes the stored changedFlags with bit 0 set through h_2.B.
 */
package app.recommendations;

import com.example.myapplication.domain.recommendations.RecommendationItem;

import app.flow.EpisodeSelection;

import app.anilist.Language;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import i0.v_2;

import app.helpers.FeedbackFactory;

import o1.h_2;

public final class ItemCardRenderer implements Function2 {
   public final v_2 host;
   public final RecommendationItem item;
   public final boolean selected;
   public final BoundsState state;
   public final Language scope;
   public final EpisodeSelection modifier;
   public final boolean enabled;
   public final Function0 onClick;
   /**
    * Change mask captured at first composition and reused on every re-invocation.
    */
   public final int changedFlags;

   public ItemCardRenderer(v_2 host, RecommendationItem item, boolean selected, BoundsState state, Language scope, EpisodeSelection modifier, boolean enabled, Function0 onClick, int changedFlags) {
      this.host = host;
      this.item = item;
      this.selected = selected;
      this.state = state;
      this.scope = scope;
      this.modifier = modifier;
      this.enabled = enabled;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      j0_2 composer = (j0_2)composerArg;
      ((Integer)changedArg).intValue();
      // Forcing the lowest bit on turns, for example, 6 into 7 before it goes to h_2.B. The
      // changedArg value read above plays no part in this.
      int changed = h_2.B(this.changedFlags | 1);
      FeedbackFactory.RecommendationCard(this.host, this.item, this.selected, this.state, this.scope, this.modifier, this.enabled, this.onClick, composer, changed);
      return Unit.INSTANCE;
   }
}
