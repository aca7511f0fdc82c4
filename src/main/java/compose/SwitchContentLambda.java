/*
 * Renders one of three content slots inside a restartable group, chosen by the runtime type of the
 * stored state: DockSlotItem uses contentLoading, DockUpdater uses contentError, and
 * CompanionHolder uses contentReady, which also receives the state and boxScope. Any other state
 * type throws the error built by StringAppender.unexpectedStateError.
 */
package compose;

import callbacks.Composer;

import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import model.SourceComparator;

import support.StringAppender;

import widgets.AutoEnrichmentToggle;
import widgets.CompanionHolder;
import widgets.DockSlotItem;
import widgets.DockUpdater;

public final class SwitchContentLambda implements Function2 {
	public final SourceComparator boxScope;
	public final AutoEnrichmentToggle $state;
	public final Modifier2 $modifier;
	public final Function3 contentLoading;
	public final Function3 contentError;
	public final Function5 contentReady;

	public SwitchContentLambda(AutoEnrichmentToggle state,
				   Function3 contentLoading,
				   Modifier2 modifier,
				   Function3 contentError,
				   Function5 contentReady,
				   SourceComparator boxScope) {
		this.$state = state;
		this.contentLoading = contentLoading;
		this.$modifier = modifier;
		this.contentError = contentError;
		this.contentReady = contentReady;
		this.boxScope = boxScope;
	}

	@Override
	public final Object invoke(Object currentComposer, Object flags) {
		Composer composer = (Composer) currentComposer;
		int changed = ((Number) flags).intValue();
		Integer noChanges = Integer.valueOf(0);
		boolean unchanged;
		// Low two bits equal to 2 mark the call as unchanged: flags 2 give true, while 3 or 0 give
		// false.
		if((changed & 3) == 2) {
			unchanged = true;
		} else {
			unchanged = false;
		}

		// Content is emitted only when shouldSkip returns true; otherwise the whole group is
		// skipped with skipToGroupEnd.
		if(composer.shouldSkip(changed & 1, !unchanged)) {
			AutoEnrichmentToggle state = this.$state;
			if(state instanceof DockSlotItem) {
				// Each branch uses its own group key, so moving between states replaces the slot's
				// group instead of reusing it; every slot gets a change mask of 0.
				composer.startGroup(-114901646);
				this.contentLoading.invoke(this.$modifier, composer, noChanges);
				composer.endGroup(false);
			} else if(state instanceof DockUpdater) {
				composer.startGroup(-114900108);
				this.contentError.invoke(this.$modifier, composer, noChanges);
				composer.endGroup(false);
			} else {
				if(!(state instanceof CompanionHolder)) {
					throw StringAppender.unexpectedStateError(-114902912, composer, false);
				}

				composer.startGroup(-114898489);
				this.contentReady.invoke(this.$state, this.boxScope, this.$modifier, composer, noChanges);
				composer.endGroup(false);
			}
		} else {
			composer.skipToGroupEnd();
		}

		return Unit.INSTANCE;
	}
}
