/*
 * Kinds of camera facing that set rotation direction and mirroring.
 */
package com.calmetra.mobileshare.media.video;

public enum CameraFacing {
    FrontNormal,
    FrontReversed,
    Back
}
