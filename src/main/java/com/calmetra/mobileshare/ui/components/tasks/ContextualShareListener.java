package com.calmetra.mobileshare.ui.components.tasks;

import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;

/**
 * A listener to listen to the state of the {@link ContextualShareInfo}
 */
public interface ContextualShareListener {

    /**
     * Called once the shared content info is ready
     * @param info a {@link ContextualShareInfo}
     */
    void onShareInfoReady(ContextualShareInfo info);
}
