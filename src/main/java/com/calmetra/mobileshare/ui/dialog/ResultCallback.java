package com.calmetra.mobileshare.ui.dialog;

/**
 * Abstract class to override.
 *
 */
public abstract class ResultCallback<Result> {

    /**
     * Constructor.
     */
    protected ResultCallback() {
    }

    /**
     * Callback action accordingly to the button pressed.
     *
     * @param button Button pressed.
     */
    public abstract void onResult(Result button);

    /**
     * Called when the dialog is dismissed.
     */
    public void onCancel() {
    }
}
