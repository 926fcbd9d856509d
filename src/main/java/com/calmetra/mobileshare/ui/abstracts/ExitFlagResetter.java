package com.calmetra.mobileshare.ui.abstracts;

/**
 * Timer task to reset the exit pending boolean back to false
 */
final class ExitFlagResetter implements Runnable {

    /**
     * Wrapper of the abstract action bar activity.
     */
    final AbstractActionBarActivity activity;

    /**
     * Exit flag resetter constructor.
     *
     * @param activity Activity to reset the exit flag.
     */
    ExitFlagResetter(AbstractActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs 2000 ms after the first back press. Clearing the flag makes the next press start a
        // new double tap.
        activity.exitPending = false;
    }
}
