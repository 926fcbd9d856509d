/*
 * Holds one min and max pair of fps bounds. compareTo orders by min alone, so (15000,30000) and
 * (15000,24000) compare as 0 even though equals, which checks both bounds, is false.
 */
package com.calmetra.mobileshare.capabilities.camera;

public final class CameraFPSRange implements Comparable {
    public final int max;
    public final int min;

    @Override
    public final int compareTo(final Object another) {
        // Plain subtraction of the two mins; a negative result places this range first.
        return this.min - ((CameraFPSRange) another).min;
    }

    public CameraFPSRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final int hashCode() {
        // For (15000,30000) this gives (30000+31)*31+15000 = 945961; equal ranges always hash
        // alike because both fields are used.
        return ((this.max + 31) * 31) + this.min;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (!(obj instanceof CameraFPSRange)) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                CameraFPSRange other = (CameraFPSRange) obj;
                if (this.max != other.max) {
                    result = false;
                } else if (this.min != other.min) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final String toString() {
        return "CameraFPSRange [min=" + this.min + ", max=" + this.max + "]";
    }
}
