/*
 * Checked exception that the camera handlers throw when an id is not a usable camera index.
 */
package com.calmetra.mobileshare.camera;

public class InvalidCameraException extends Exception {

    public InvalidCameraException() {

    }

    public InvalidCameraException(Throwable cause) {
        super(cause);
    }

}
