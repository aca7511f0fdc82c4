/*
 * Renders one episode row in two stages, chosen by mode. Mode 0 calls
 * EpisodeItemRenderer.episodeSurface with a shape from q0.g_2.b(16) and with a new mode 1 instance
 * built from the same fields as its content. Mode 1 calls EpisodeItemRenderer.episodeItem with
 * IndexedAction callbacks 11 and 12. The two constructors are told apart by their leading
 * parameter type, an int for mode 1 and a boolean for mode 0, and that choice alone sets mode.
 */
package app.episodes;

import com.example.myapplication.media.progress.EpisodePlaybackProgress;

import callbacks.IndexedAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EpisodeDetailContent implements Function2 {
   // 0 wraps the content in a surface, 1 renders the episode item itself
   public final int mode;

   /**
    * Passed as the first episodeItem argument, which is the slot EpisodeDetailWrapper fills with
    * its mode.
    */
   public final int index;

   public final EpisodeDetails viewModel;

   public final String title;

   public final EpisodeRating2 episodeState;

   public final EpisodePlaybackProgress progress;

   public final boolean isEnabled;

   public final Float rating;

   public final boolean showDialog;

   public final boolean isWatched;

  /**
   * Mode 1 constructor. The mode 0 branch of invoke uses it to build the surface content.
   */
  public EpisodeDetailContent(int index, EpisodeDetails viewModel, String title, EpisodeRating2 episodeState, EpisodePlaybackProgress progress, boolean isEnabled, Float rating, boolean showDialog, boolean isWatched) {
     this.mode = 1;
     this.index = index;
     this.viewModel = viewModel;
     this.title = title;
     this.episodeState = episodeState;
     this.progress = progress;
     this.isEnabled = isEnabled;
     this.rating = rating;
     this.showDialog = showDialog;
     this.isWatched = isWatched;
  }

  /**
   * Mode 0 constructor. Its parameters come in a different order from the mode 1 constructor, so
   * positional calls must follow each constructor's own order.
   */
  public EpisodeDetailContent(boolean isEnabled, int index, EpisodeDetails viewModel, String title, EpisodeRating2 episodeState, EpisodePlaybackProgress progress, boolean showDialog, Float rating, boolean isWatched) {
     this.mode = 0;
     this.isEnabled = isEnabled;
     this.index = index;
     this.viewModel = viewModel;
     this.title = title;
     this.episodeState = episodeState;
     this.progress = progress;
     this.showDialog = showDialog;
     this.rating = rating;
     this.isWatched = isWatched;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
     o1.j0_2 $composer = (o1.j0_2)p0;
     int $changed = (Integer)p1;
     switch (this.mode) {
        case 0:
           // In both modes, when S returns false for these flag bits, V is called and nothing is
           // rendered.
           if ($composer.S($changed & 0x1, ($changed & 0x3) != 2)) {
              q0.f_2 shape = q0.g_2.b(16);
              // Argument order matters: this is the mode 1 constructor, so isEnabled moves to
              // after progress, and showDialog and rating swap.
              EpisodeDetailContent content = new EpisodeDetailContent(this.index, this.viewModel, this.title, this.episodeState, this.progress, this.isEnabled, this.rating, this.showDialog, this.isWatched);
              // The mode 1 instance is wrapped by y1.s_2.d under a fixed key, so the row is drawn
              // as the surface's content.
              EpisodeItemRenderer.episodeSurface(this.isEnabled, shape, y1.s_2.d(-463000150, content, $composer), $composer, 384);
           } else {
              $composer.V();
           }
           return Unit.INSTANCE;
        default:
           if ($composer.S($changed & 0x1, ($changed & 0x3) != 2)) {
              // Each callback is created only when P returns the empty marker and is then given to
              // l0. The two P calls always run in the same order, onPlay first.
              Object onPlay = $composer.P();
              o1.d_2 empty = o1.m.a;
              if (onPlay == empty) {
                 onPlay = new IndexedAction(11);
                 $composer.l0(onPlay);
              }
              Object onClose = $composer.P();
              if (onClose == empty) {
                 onClose = new IndexedAction(12);
                 $composer.l0(onClose);
              }
              // The seventh argument is fixed to false and the last callback slot gets null.
              // rating and showDialog follow, in that order.
              EpisodeItemRenderer.episodeItem(this.index, this.viewModel, this.title, this.episodeState, this.progress, this.isEnabled, false, this.rating, this.showDialog, this.isWatched, (Function0)onPlay, (Function0)onClose, null, $composer, 1572864, 438);
           } else {
              $composer.V();
           }
           return Unit.INSTANCE;
     }
  }
}
