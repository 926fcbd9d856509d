/*
 * Holds a width and height. compareTo orders by pixel area, while equals and hashCode use both
 * dimensions, which is what the retainAll intersection in CameraCapabilities relies on.
 */
package com.calmetra.mobileshare.capabilities.camera;

public final class CameraResolution implements Comparable {
    public final int height;
    public final int width;

    @Override
    public final int compareTo(final Object another) {
        // 1280x720 (921600) against 1920x1080 (2073600) gives a negative result; different shapes
        // with equal area compare as 0.
        return (this.height * this.width) - (((CameraResolution) another).height * ((CameraResolution) another).width);
    }

    /**
     * Arguments are width first, then height, the reverse of the field order.
     */
    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final int hashCode() {
        // For 1280x720 this gives (720+31)*31+1280 = 24561.
        return ((this.height + 31) * 31) + this.width;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (!(obj instanceof CameraResolution)) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                CameraResolution other = (CameraResolution) obj;
                if (this.height != other.height) {
                    result = false;
                } else if (this.width != other.width) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final String toString() {
        return "CameraResolution [width=" + this.width + ", height=" + this.height + "]";
    }
}
