/*
 * Chooses the video quirk fixes for the running device and answers which of them apply. The
 * constructor records the device name, SDK level and encoder name, parses the bundled quirks XML,
 * then picks one quirk entry, either from a copy cached in Preferences or by scanning the XML
 * entries in order, and keeps that entry's fixes. loadQuirks must run before loadQuirkFixes, which
 * reads the parsed serial and entries. After construction, getFix and isFixEnabled only read the
 * kept list.
 */
package com.calmetra.mobileshare.util.quirks;

import android.os.Build;

import com.calmetra.mobileshare.client.ClientConfig;
import com.calmetra.mobileshare.client.ResourceIds;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.exception.MobileShareLibRuntimeException;
import com.calmetra.mobileshare.util.CodecInfo;
import com.calmetra.mobileshare.util.quirks.models.Quirk;
import com.calmetra.mobileshare.util.quirks.models.QuirkFix;
import com.calmetra.mobileshare.util.quirks.models.QuirkFixType;
import com.calmetra.mobileshare.util.quirks.models.Quirks;
import com.calmetra.mobilesharelib.util.Preferences;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class DeviceQuirks {

    /**
     * Fixes of the chosen quirk; non-null once construction succeeds.
     */
    private List<QuirkFix> quirkFixes;
    private String device;
    private String sdkVersion;
    private String encoder;
    private Quirks quirks;

    // used by the holder to create the shared instance
    DeviceQuirks(byte unused) {
        // The byte argument is ignored; this package-level constructor lets the holder build the
        // instance while the no-argument one stays private.
        this();
    }

    private DeviceQuirks() {

        // Below API 16 no detection runs and empty containers are kept, so getFix returns null and
        // isFixEnabled false for every type.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                device = Build.DEVICE;
                // Kept as text so it can be matched against the comma-separated version attribute,
                // e.g. SDK 21 becomes "21".
                sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                // A failure to find the encoder leaves the constructor as an unchecked exception,
                // and so leaves the holder's static initializer.
                encoder = CodecInfo.getEncoder().getName();
            } catch (MobileShareLibException e) {
                throw new MobileShareLibRuntimeException(e);
            }

            quirks = loadQuirks();
            quirkFixes = loadQuirkFixes();

        } else {
            // we still keep a reference for a non-null object in this case
            quirks = new Quirks();
            // we still keep a reference for a non-null object in this case
            quirkFixes = new LinkedList<>();
        }
    }

    private List<QuirkFix> loadQuirkFixes() {

        boolean resolved = false;
        Quirk resolution = null;

        // The cache counts only when the stored fingerprint equals Build.FINGERPRINT and the
        // stored version equals the XML serial; a system update or a new quirks file forces a
        // fresh scan.
        boolean hasResolution = true;
        String latestFingerprint = Preferences.getString("key_latest_fingerprint", null);
        if (latestFingerprint == null) {
            hasResolution = false;
        } else if (!latestFingerprint.equals(Build.FINGERPRINT)) {
            hasResolution = false;
        }

        String latestVersion = Preferences.getString("key_latest_version", null);
        if (latestVersion == null) {
            hasResolution = false;
        } else if (!latestVersion.equals(quirks.serial)) {
            hasResolution = false;
        }

        if (hasResolution) {
            String latestQuirksSerial = Preferences.getString("key_quirks", null);
            if (latestQuirksSerial != null) {
                try {
                    Serializer serializer = new Persister();
                    // A parse failure or a null result leaves resolved false, so the scan below
                    // runs instead.
                    resolution = serializer.read(Quirk.class, latestQuirksSerial);
                    resolved = resolution != null;

                } catch (Throwable e) {
                    resolved = false;
                }

            } else {
                resolved = false;
            }
        }

        if (!resolved) {

            // we did not resolve from cache. check xml for a suitable quirk
            Iterator<Quirk> quirksIterator = quirks.quirk.iterator();

            while (quirksIterator.hasNext()) {
                Quirk candidate = quirksIterator.next();

                // Each candidate starts as a match, and each attribute that is present can only
                // narrow it; an entry with no attributes matches every device, so earlier entries
                // take precedence.
                resolved = true;

                // device resolution
                List<String> candidateDevices = Quirk.unpack(candidate.device);
                if (candidateDevices != null) {
                    // Exact element match after a plain comma split, e.g. "a,b" matches device b,
                    // while "a, b" yields " b" and does not.
                    resolved = candidateDevices.contains(device);
                }

                // encoder resolution
                if (resolved && candidate.encoder != null) {
                    resolved = encoder.equals(candidate.encoder);
                }

                // version resolution
                List<String> candidateVersions = Quirk.unpack(candidate.version);
                // e.g. version="19,21" matches when the SDK level is 21.
                if (resolved && candidateVersions != null) {
                    resolved = candidateVersions.contains(sdkVersion);
                }

                if (resolved) {

                    resolution = candidate;

                    // since it is resolved, let's cache it

                    final String serial = quirks.serial;
                    final StringWriter stringWriter = new StringWriter();
                    final Serializer serializer = new Persister();

                    try {

                        // The match is stored as XML with the current fingerprint and serial so
                        // the next start can skip the scan; any failure here is swallowed.
                        serializer.write(candidate, stringWriter);

                        Preferences.setString("key_quirks", stringWriter.toString());
                        Preferences.setString("key_latest_fingerprint", Build.FINGERPRINT);
                        Preferences.setString("key_latest_version", serial);

                    } catch (Throwable e) {
                        // caching is optional, the resolved quirk is still used
                    }

                    // if we resolved it to a single quirk, we can terminate here
                    break;
                }
            }
        }

        // The fixes are copied into a LinkedList; with no match an Error is thrown, which escapes
        // the constructor.
        if (resolved) {

            // create a mutable list
            return new LinkedList<>(resolution.quirkfix);

        } else {

            // this means that there are no quirks for this platform
            throw new Error("Could not resolve device to any, quirks...");
        }
    }

    /**
     * Linear scan returning the first fix of the given type, or null when none is listed.
     */
    public QuirkFix getFix(QuirkFixType type) {

        Iterator<QuirkFix> quirkFixIterator = quirkFixes.iterator();

        while (quirkFixIterator.hasNext()) {
            QuirkFix quirkFix = quirkFixIterator.next();
            if (quirkFix.getType() == type) {
                return quirkFix;
            }
        }
        return null;
    }

    public boolean isFixEnabled(QuirkFixType fixType) {

        QuirkFix fix = getFix(fixType);
        if (fix != null) {
            // Boolean.valueOf is true only for "true" in any case; "1", "yes" or a null value give
            // false, as does a missing fix.
            return Boolean.valueOf(fix.getValue());
        } else {
            return false;
        }
    }

    /**
     * Parses the raw video_quirks resource as UTF-8; ClientConfig.instance.context must already be
     * set. Every failure is rethrown as MobileShareLibRuntimeException, and an exception from
     * close in finally replaces one from the parse.
     */
    private static Quirks loadQuirks() {
        Reader reader = null;
        try {
            // get platform quirks mapper
            reader = new InputStreamReader(ClientConfig.instance.context.getResources().openRawResource(ResourceIds.video_quirks), "UTF-8");
            // parse quirks
            Serializer serializer = new Persister();
            Quirks quirks = serializer.read(Quirks.class, reader);

            return quirks;

        } catch (Throwable throwable) {
            throw new MobileShareLibRuntimeException(throwable);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    throw new MobileShareLibRuntimeException("Could not deserialize quirks", ioException);
                }
            }
        }
    }
}
