/*
 * One Function0 class serves four player buttons chosen by $r8$classId: 0 advances
 * viewModel.trackIndex by one, 1 calls playNext, 2 calls togglePlayback, and any other value calls
 * playPrevious. In each case a null $target sends the click to $fallback instead of the view
 * model.
 */
package app.audiobook.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import o1.k1_2;

import app.player2.PlayerViewModel;
import app.player2.PlayingBook;

public final class ClickAction implements Function0 {
    public final PlayingBook $target;
    public final PlayerViewModel $viewModel;
    public final Function0 $fallback;
    public final int $r8$classId;

    public ClickAction(PlayingBook playingBook, PlayerViewModel playerViewModel, Function0 function0, int i) {
        this.$r8$classId = i;
        this.$target = playingBook;
        this.$viewModel = playerViewModel;
        this.$fallback = function0;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                if (this.$target != null) {
                    k1_2 counterState = this.$viewModel.trackIndex;
                    // Reads the counter with h() and writes it back one higher with i(), e.g. 3
                    // becomes 4.
                    counterState.i(counterState.h() + 1);
                } else {
                    this.$fallback.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                if (this.$target != null) {
                    this.$viewModel.playNext();
                } else {
                    this.$fallback.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                if (this.$target != null) {
                    this.$viewModel.togglePlayback();
                } else {
                    this.$fallback.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (this.$target != null) {
                    this.$viewModel.playPrevious();
                } else {
                    this.$fallback.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
