/*
 * Records the game window to an MP4 by running an external ffmpeg process, and does so only when
 * the edp.autoRecord system property is true. A single Process is kept in a static field: start
 * returns early while it is set, and stop clears it before asking ffmpeg to quit, so a repeated
 * stop does nothing.
 */
package com.alsator.client.showcase;

import com.alsator.AlsaTor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFWNativeWin32;

/**
 * Starts ffmpeg's screen capture of the game window while the showcase camera owns the client.
 * Stopping writes "q" to ffmpeg so the MP4 trailer gets flushed.
 */
public final class ShowcaseRecorder {
    /**
     * Read with Boolean.getBoolean, so it must be a JVM system property whose value is "true",
     * ignoring case.
     */
    public static final String AUTO_RECORD_PROPERTY = "edp.autoRecord";
    private static final String DIRECTORY = "edp_recordings";
    private static Process process;

    private ShowcaseRecorder() {
    }

    public static void start() {
        if (process != null || !Boolean.getBoolean(AUTO_RECORD_PROPERTY)) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        try {
            Path directory = minecraft.gameDirectory.toPath().resolve(DIRECTORY);
            Files.createDirectories(directory);
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
            Path video = directory.resolve("showcase_" + stamp + ".mp4");
            Path log = directory.resolve("showcase_" + stamp + ".log");
            // Native Win32 handle of the GLFW window; ffmpeg's gdigrab input captures just that
            // window through "hwnd=", and LinkageError is caught so a failed native lookup is
            // logged instead of thrown.
            long handle = GLFWNativeWin32.glfwGetWin32Window(minecraft.getWindow().getWindow());
            // The crop filter rounds width and height down to even numbers, which yuv420p output
            // from libx264 requires: a 1921×1081 window is recorded at 1920×1080.
            List<String> command = List.of(
                    "ffmpeg", "-y",
                    "-f", "gdigrab",
                    "-framerate", "60",
                    "-draw_mouse", "0",
                    "-i", "hwnd=" + handle,
                    "-vf", "crop=trunc(iw/2)*2:trunc(ih/2)*2",
                    "-c:v", "libx264",
                    "-preset", "veryfast",
                    "-crf", "20",
                    "-pix_fmt", "yuv420p",
                    video.toAbsolutePath().toString());
            ProcessBuilder builder = new ProcessBuilder(command);
            // ffmpeg's console output goes to a log file beside the video instead of an unread
            // pipe.
            builder.redirectErrorStream(true);
            builder.redirectOutput(log.toFile());
            process = builder.start();
            AlsaTor.LOGGER.info("Showcase recording started: {}", video.toAbsolutePath());
        } catch (IOException | RuntimeException | LinkageError exception) {
            AlsaTor.LOGGER.error("Failed to start showcase recording", exception);
            process = null;
        }
    }

    public static void stop() {
        Process current = process;
        if (current == null) {
            return;
        }
        // Cleared first so a later start can launch a new process even if this stop fails.
        process = null;
        if (!current.isAlive()) {
            AlsaTor.LOGGER.warn("Showcase recording process already exited with code {}", current.exitValue());
            return;
        }
        try {
            // Sending "q" on stdin is ffmpeg's quit key, which lets it finish writing the file; if
            // it has not exited within 30 seconds the process is destroyed.
            current.getOutputStream().write("q".getBytes(StandardCharsets.US_ASCII));
            current.getOutputStream().flush();
            if (!current.waitFor(30, TimeUnit.SECONDS)) {
                current.destroy();
            }
            AlsaTor.LOGGER.info("Showcase recording stopped");
        } catch (IOException | InterruptedException exception) {
            AlsaTor.LOGGER.error("Failed to stop showcase recording cleanly", exception);
            current.destroy();
        }
    }
}
