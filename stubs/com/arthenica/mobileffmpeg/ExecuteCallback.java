/* Stand-in for mobile-ffmpeg's ExecuteCallback, which no registry serves (see FFmpeg in this folder). */
package com.arthenica.mobileffmpeg;

/** Told on the main thread when an FFmpeg.executeAsync run ends; returnCode 0 is success. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
