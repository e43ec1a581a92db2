package com.evveza.adreader.view.dlg;

/**
 * Callbacks of the dialogs DialogManager shows.
 */
public final class DialogCallbacks {

    private DialogCallbacks() {
    }

    /**
     * A confirmation: onViewCreate when it appears, then onConfirm or onCancel.
     */
    public interface ConfirmListener {
        void onViewCreate();

        void onConfirm();

        void onCancel();
    }

    /**
     * The benefit-login prompt's login button; trace is the bi source of the login.
     */
    public interface BenefitLoginListener {
        void onLogin(String trace);
    }
}
