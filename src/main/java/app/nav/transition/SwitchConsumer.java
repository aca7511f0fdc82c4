/*
 * One Consumer serving two roles, chosen by kind. Kind 0 treats the target as a
 * PredictiveBackController and the value as a Boolean that becomes isTriggerReady, then recomputes
 * the outer callback's enabled state. Any other kind offers the value to a ProducerScope channel.
 */
package app.nav.transition;

import androidx.core.util.Consumer;

import kotlinx.coroutines.channels.ProducerScope;


public final class SwitchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public SwitchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void accept(Object obj) {
        int kind = this.kind;
        java.lang.Object target = this.target;
        switch (kind) {
            case 0:
                PredictiveBackController predictiveBackController = (PredictiveBackController) target;
                Boolean bool = (Boolean) obj;
                predictiveBackController.isTriggerReady = bool.booleanValue();
                predictiveBackController.updateEnabled();
                return;
            default:
                ((ProducerScope) target).offer(obj);
                return;
        }
    }
}
