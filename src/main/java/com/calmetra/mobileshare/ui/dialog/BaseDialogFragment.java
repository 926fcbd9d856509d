/*
 * Base for the app's dialog fragments; it asks the framework to retain each instance across
 * configuration changes.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
