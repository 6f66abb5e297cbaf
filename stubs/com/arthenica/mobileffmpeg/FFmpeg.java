/*
 * Stand-in for mobile-ffmpeg's FFmpeg, which no registry serves: the arguments go to the machine's
 * ffmpeg (Debian's, found on the PATH) in a separate process, and its exit code comes back to the
 * callback on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(1);

    /** Runs ffmpeg with arguments on a worker thread; returns the id that the callback gets. */
    public static long executeAsync(String[] arguments, ExecuteCallback executeCallback) {
        long executionId = nextExecutionId.getAndIncrement();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int returnCode = run(arguments);
            mainHandler.post(() -> executeCallback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
            }
            int returnCode = process.waitFor();
            if (returnCode != 0) {
                System.err.println("ffmpeg " + command + " failed with " + returnCode + ":\n" + output);
            }
            return returnCode;
        } catch (Exception e) {
            System.err.println("ffmpeg " + command + " could not run: " + e);
            return 1;
        }
    }
}
