/*
 * Finds the first front-facing and first back-facing camera ids through CameraHandler, builds the
 * preview sizes and fps ranges of each, and merges them into one CameraPreferences that names a
 * largest resolution and a default fps range. If the application context is null, no camera id is
 * found, or neither camera yields preview sizes, every id is "" and preferences is null. All the
 * work runs once in the constructor. The fields are then read by EncodingCapabilities and
 * SessionBuilder.
 */
package com.calmetra.mobileshare.capabilities.camera;

import android.content.Context;

import com.calmetra.mobileshare.camera.CameraHandler;
import com.calmetra.mobileshare.camera.InvalidCameraException;
import com.calmetra.mobileshare.client.ClientConfig;
import com.calmetra.mobileshare.media.video.CameraFacing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class CameraCapabilities {
    private static String tag = "CameraCapabilities";
    public final String frontFacingCameraId;
    public final String backFacingCameraId;
    /**
     * Holds the back id when one was found, otherwise the front id.
     */
    public final String defaultCameraId;
    public CameraPreferences preferences;

    public CameraCapabilities() {
        final long startTime = System.currentTimeMillis();

        final Context context = ClientConfig.instance.context;
        if (context == null) {
            this.preferences = null;
            this.frontFacingCameraId = "";
            this.backFacingCameraId = "";
            this.defaultCameraId = "";
        } else {
            // The front list covers both normal and reversed facings, and only the first id of
            // each list is used.
            final List<String> frontFacingCameraIds = CameraHandler.getCameraIdsByFacing(CameraFacing.FrontNormal, CameraFacing.FrontReversed);
            final List<String> backFacingCameraIds = CameraHandler.getCameraIdsByFacing(CameraFacing.Back);

            String frontCamId = frontFacingCameraIds.isEmpty() ? "" : frontFacingCameraIds.get(0);
            String backCamId = backFacingCameraIds.isEmpty() ? "" : backFacingCameraIds.get(0);

            if (frontCamId.equals("") && backCamId.equals("")) {
                this.preferences = null;
                this.frontFacingCameraId = "";
                this.backFacingCameraId = "";
                this.defaultCameraId = "";
            } else {
                CameraPreferences frontCamPreferences = null;
                if (!frontCamId.equals("")) {
                    frontCamPreferences = buildPreferences(frontCamId);
                }

                CameraPreferences backCamPreferences = null;
                if (!backCamId.equals("")) {
                    backCamPreferences = buildPreferences(backCamId);
                }

                // buildPreferences returns null when a camera has no preview sizes or is rejected,
                // so both being null leaves nothing usable.
                if (backCamPreferences == null && frontCamPreferences == null) {
                    this.preferences = null;
                    this.frontFacingCameraId = "";
                    this.backFacingCameraId = "";
                    this.defaultCameraId = "";
                } else {
                    CameraPreferences prefs = null;
                    // Since buildPreferences never returns an empty resolution list, both lists
                    // are non-empty here and the intersection branch runs; retainAll matches on
                    // width and height, so back {1920x1080, 1280x720} and front {1280x720,
                    // 640x480} give {1280x720}.
                    if (backCamPreferences != null && frontCamPreferences != null) {
                        final List<CameraResolution> backResolutions = backCamPreferences.supportedResolutions;
                        List<CameraResolution> frontResolutions = frontCamPreferences.supportedResolutions;

                        // keep only the resolutions both cameras support
                        if (!backResolutions.isEmpty()) {
                            if (frontResolutions.isEmpty()) {
                                frontResolutions = backResolutions;
                            } else {
                                final List<CameraResolution> commonResolutions = new ArrayList<>(backResolutions);
                                commonResolutions.retainAll(frontResolutions);
                                frontResolutions = commonResolutions;
                            }
                        }

                        // An empty intersection leaves prefs null, so the back camera's own
                        // preferences are used instead.
                        if(!frontResolutions.isEmpty()) {
                            final List<CameraFPSRange> backFPSRanges = backCamPreferences.supportedFpsRanges;
                            final List<CameraFPSRange> frontFPSRanges = frontCamPreferences.supportedFpsRanges;

                            final LinkedList<CameraFPSRange> fpsRanges = new LinkedList<>();
                            // Ranges from both cameras are concatenated with duplicates kept, so
                            // the narrowing below must fit every one of them.
                            fpsRanges.addAll(backFPSRanges);
                            fpsRanges.addAll(frontFPSRanges);

                            prefs = new CameraPreferences(frontResolutions, fpsRanges, null, null);
                        }
                    }

                    // Fallback order is the merged preferences, then the back camera's, then the
                    // front camera's.
                    if (prefs == null && backCamPreferences != null) {
                        prefs = backCamPreferences;
                    }

                    if (prefs == null) {
                        prefs = frontCamPreferences;
                    }

                    // Sorts in place by pixel area, which reorders the list held by the chosen
                    // preferences; the list is non-empty, so the last element is the largest area.
                    final List<CameraResolution> sortedResolutions = prefs.supportedResolutions;
                    Collections.sort(sortedResolutions);
                    final CameraResolution maxResolution = sortedResolutions.get(sortedResolutions.size() - 1);

                    final List<CameraFPSRange> supportedRanges = prefs.supportedFpsRanges;
                    // fpsMin ends as the largest min and fpsMax as the smallest max, the span
                    // shared by all ranges; [7000,30000] and [15000,30000] give 15000..30000, and
                    // an empty list gives 0 and Integer.MAX_VALUE.
                    int fpsMin = 0;
                    for (CameraFPSRange cur : supportedRanges) {
                        if (fpsMin < cur.min) {
                            fpsMin = cur.min;
                        }
                    }

                    int fpsMax = Integer.MAX_VALUE;
                    for (CameraFPSRange cur : supportedRanges) {
                        if (fpsMax > cur.max) {
                            fpsMax = cur.max;
                        }
                    }

                    // Disjoint ranges such as [30000,30000] and [7000,15000] give min 30000 above
                    // max 15000, so max is raised to make the single value 30000..30000.
                    if (fpsMin > fpsMax) {
                        fpsMax = fpsMin;
                    }

                    final CameraFPSRange fpsRange = new CameraFPSRange(fpsMin, fpsMax);

                    // fall back to 15-30 fps for these reported bounds
                    final CameraFPSRange defaultFpsRange;
                    // The test runs on the narrowed bounds, so fpsMin is 1 only when every min is
                    // at most 1, and fpsMax is 200000 only when every max is at least 200000.
                    if (fpsMin == 1 || fpsMax == 200000) {
                        defaultFpsRange = new CameraFPSRange(15 * 1000, 30 * 1000);
                    } else {
                        defaultFpsRange = fpsRange;
                    }

                    // Keeps the full sorted resolution list and every range, not only the narrowed
                    // one.
                    this.preferences = new CameraPreferences(sortedResolutions, supportedRanges, maxResolution, defaultFpsRange);
                    // Each id is recorded only when its preferences were built, so a camera whose
                    // preview sizes failed reads "".
                    this.frontFacingCameraId = frontCamPreferences == null ? "" : frontCamId;
                    this.backFacingCameraId = backCamPreferences == null ? "" : backCamId;
                    this.defaultCameraId = backCamId.equals("") ? frontCamId : backCamId;

                    final long endTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Returns null for an empty id, for a camera with no preview sizes, or when CameraHandler
     * throws InvalidCameraException; the fps list may still be empty. Results go into fresh lists,
     * so sorting them later leaves CameraHandler's collections untouched.
     */
    private static CameraPreferences buildPreferences(final String cameraId) {
        if (!cameraId.equals("")) {
            final List<CameraResolution> resolutions = new LinkedList<>();
            final List<CameraFPSRange> fpsRanges = new LinkedList<>();

            try {
                for (CameraResolution res : CameraHandler.getPreviewSizes(cameraId)) {
                    resolutions.add(res);
                }

                fpsRanges.addAll(CameraHandler.getFpsRanges(cameraId));

                if (!resolutions.isEmpty()) {
                    return new CameraPreferences(resolutions, fpsRanges, null, null);
                }
            } catch (InvalidCameraException ex) {
                (new Object[1])[0] = cameraId;
            }
        }

        return null;
    }

    @Override
    public final String toString() {
        // defaultCameraId is not included in this text.
        return "CameraCapabilities [mFrontFacingCameraId=" + this.frontFacingCameraId + ", mBackFacingCameraId=" + this.backFacingCameraId + ", mPreferences=" + this.preferences + "]";
    }
}
