package com.calmetra.mobileshare.ui.components.models;

/**
 * Enum which represents the lifecycle states of an ongoing share.
 */
public enum ShareLifecycleState {
    /**
     * Constant order fixes ordinal() and the order of values(), so reordering changes both.
     */
    PREPARING,
    PAIRING,
    SHARING,
    FAILING,
}
