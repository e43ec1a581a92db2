package com.evveza.adreader.business.dialog;

/**
 * The confirmation dialogs of the main screen (e.g. clearing the cache from the mine tab): their
 * host answers through Listener.
 */
public interface CashDialog {

    interface Listener {
        /**
         * The dialog tagged userTag was answered: leftBtn true for the confirm button, false for
         * cancel or closing it.
         */
        void confirmDialogResult(String userTag, boolean leftBtn);
    }
}
