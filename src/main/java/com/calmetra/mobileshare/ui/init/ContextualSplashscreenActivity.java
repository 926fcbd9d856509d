package com.calmetra.mobileshare.ui.init;

import android.os.Bundle;

import com.calmetra.mobileshare.ui.components.tasks.ContextualShareTask;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;

import pt.vodafone.liveontv.R;

/**
 * Splash screen that prepares the contextually shared content before opening the app.
 */
public class ContextualSplashscreenActivity extends SplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void continueToHome() {
        // Replaces the base step that opens home with no share info; home opens only once the task
        // reports through ContextualShareCallback.
        new ContextualShareTask(getIntent(), new ContextualShareCallback(this)).execute(new Void[0]);
    }

    @Override
    protected final void showProgress() {
        getString(R.string.progress_preparing_content);
        super.showProgress();
    }

    /**
     * Opens the home screen with the prepared share info, for use by the share callback.
     */
    void launchHomeWithInfo(ContextualShareInfo info) {
        // Passes the prepared share info to the base launchHome.
        super.launchHome(info);
    }
}
