package com.evveza.common.ui.manager.dialog;

/**
 * A dialog waiting in a {@link IDialogManager} queue. The task with the highest level is shown
 * first (posting order among equal levels); onLevelSuccess is its turn to show the dialog.
 */
public abstract class DialogTask {
    private boolean success;

    public abstract int getLevel();

    public abstract void onLevelSuccess();

    /**
     * Whether this task has had its turn (onLevelSuccess was called).
     */
    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }
}
