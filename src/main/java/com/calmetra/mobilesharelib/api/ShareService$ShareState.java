package com.calmetra.mobilesharelib.api;

/**
 * Share states passed to checkShareState and updateShareState.
 */
public enum ShareService$ShareState {
    READY,
    FINISHED
}
