// Stand-in for the native video engine's combiner (MagicCombine of library "mix"), which is not
// served. A combine reports its progress in ten steps, then writes the window it was given, as the
// models' JSON, to the output file (no video is encoded), and ends in SUCCESS; in CANCEL when
// cancelCombine came first; in FAILURE when the file can't be written. Both codecs do the same.
package com.galnetra.magic;

import com.galnetra.magic.util.MagicUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MagicCombine {
    private static final int STEPS = 10;
    private static final long STEP_MS = 30;

    public enum CombineStatus {
        SUCCESS, FAILURE, CANCEL
    }

    public interface ProgressCallback {
        /** From 0 to 1. */
        void onProgress(double progress);
    }

    private volatile boolean cancelled;
    private volatile ProgressCallback progressCallback;

    public void registProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    /** Blocks until the combine ends. */
    public CombineStatus combine(MWindow window, String outputPath) {
        for (int step = 1; step <= STEPS && !cancelled; step++) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return CombineStatus.FAILURE;
            }
            ProgressCallback callback = progressCallback;
            if (callback != null) {
                callback.onProgress(step / (double) STEPS);
            }
        }
        if (cancelled) {
            return CombineStatus.CANCEL;
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write(MagicUtil.toJson(window).getBytes(StandardCharsets.UTF_8));
            return CombineStatus.SUCCESS;
        } catch (IOException e) {
            return CombineStatus.FAILURE;
        }
    }

    public CombineStatus combineByHWCodec(MWindow window, String outputPath) {
        return combine(window, outputPath);
    }

    public void cancelCombine() {
        cancelled = true;
    }
}
