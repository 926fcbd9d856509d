package com.calmetra.mobilesharelib.api;

/**
 * Kind of share, passed with share state updates and contact sharing.
 */
public enum ShareService$ShareType {

    LIVE,
    VOD
}
