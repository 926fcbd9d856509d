package com.calmetra;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the small media files the native toolkit's tests work on, with the ffmpeg program.
 */
public final class MediaFixtures {

    private MediaFixtures() {
    }

    /**
     * Runs {@code ffmpeg -y <args> <out>} and returns {@code out}; fails the test if ffmpeg does.
     */
    public static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("ffmpeg failed: " + log, 0, process.waitFor());
        return out;
    }

    /** A clip of testsrc video (320x240, 25 fps, MPEG-4) and a sine tone (AAC, 44.1 kHz mono). */
    public static File clip(File out, int seconds) throws IOException, InterruptedException {
        return ffmpeg(out,
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                "-c:v", "mpeg4", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }
}
