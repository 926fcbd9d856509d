/*
 * Holds a single UploadsManager instance, created when this class initializes.
 */
package com.calmetra.mobilesharelib.manager;

final class UploadsManagerHolder {
    public static final UploadsManager INSTANCE = new UploadsManager();
}
