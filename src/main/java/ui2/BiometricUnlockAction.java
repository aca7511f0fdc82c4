/*
 * Click action that starts a biometric unlock prompt. It runs only when isLocked is false and a
 * FragmentHost exists. It then clears the error, asks SecurityCheck whether the device can
 * authenticate, and either shows a localized "unavailable" message or opens a prompt. The prompt's
 * outcome goes to a SignInCallback built from the success task and the message callback.
 * Afterwards isLocked records whether a prompt was shown, which also blocks a second prompt from
 * starting.
 */
package ui2;

import android.view.View;

import app.ui.actions.ActionTask;

import app.biometriclock.SignInCallback;

import app.episodes.FieldUpdateCallback;

import app.net.body.HeaderUtils;

import biometric.Presenter;

import fragment.FragmentHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import prompt.PromptBuilder;

import runtime.MutableState2;

import security.SecurityCheck;

public final class BiometricUnlockAction implements Function0 {
    public final FragmentHost context;
    public final boolean isRussian;
    public final MutableState2 isLocked;
    public final MutableState2 errorMessage;
    public final View view;
    public final RefreshViewModel data;

    public BiometricUnlockAction(FragmentHost fragmentHost, boolean isRussian, MutableState2 isLocked, MutableState2 errorMessage, View view, RefreshViewModel refreshViewModel) {
        this.context = fragmentHost;
        this.isRussian = isRussian;
        this.isLocked = isLocked;
        this.errorMessage = errorMessage;
        this.view = view;
        this.data = refreshViewModel;
    }

    @Override
    public final Object invoke() {
        // Skips all work when isLocked is already true or there is no host; in every case it still
        // returns Unit.
        if (!((Boolean) this.isLocked.getValue()).booleanValue() && this.context != null) {
            final MutableState2 mutableState2 = this.errorMessage;
            // Clears any earlier error so that a new attempt starts without a stale message.
            mutableState2.setValue(null);
            ActionTask onSuccess = new ActionTask(this.view, this.data, this.isLocked, 24);
            FieldUpdateCallback displayMessage = new FieldUpdateCallback(this.isLocked, mutableState2, 2);
            FragmentHost context = this.context;
            SecurityCheck securityCheckOf = SecurityCheck.of(context);
            int iCanAuthenticate = securityCheckOf.getStatus();
            boolean isRussian = this.isRussian;
            boolean promptShown;
            // Any nonzero status takes the unavailable branch: the message goes through
            // displayMessage and no prompt is built.
            if (iCanAuthenticate != 0) {
                displayMessage.invoke(isRussian ? "Биометрия недоступна. Настройте отпечаток пальца или лицо в настройках устройства." : "Biometrics are unavailable. Set up a fingerprint or face in your device settings.");
                promptShown = false;
            } else {
                // The Presenter receives the host, headers derived from that host, and a
                // SignInCallback that holds both onSuccess and displayMessage plus the language
                // flag.
                Presenter presenter = new Presenter(context, HeaderUtils.buildHeaders(context), new SignInCallback(onSuccess, displayMessage, isRussian));
                PromptBuilder promptBuilder = new PromptBuilder(6);
                promptBuilder.title = isRussian ? "Секретная папка" : "Secret folder";
                promptBuilder.description = isRussian ? "Отпечаток пальца или лицо" : "Fingerprint or face";
                promptBuilder.style = 255;
                promptBuilder.cancelLabel = isRussian ? "Отмена" : "Cancel";
                presenter.show(promptBuilder.build());
                promptShown = true;
            }
            // isLocked becomes true only when the prompt was shown. After a failed availability
            // check it is set false, so the action can run again.
            this.isLocked.setValue(Boolean.valueOf(promptShown));
        }
        return Unit.INSTANCE;
    }
}
