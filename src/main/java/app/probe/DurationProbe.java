package app.probe;

import androidx.exifinterface.media.ExifInterface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public final class DurationProbe {

    // 读取失败时返回 0
    public int durationFromBytes(@NotNull byte[] _bytes) {
        int i = 0;
        try {
            return readDuration(_bytes);
        } catch (Exception exc) {
        }
        return i;
    }

    // 读取失败时返回 0
    public int durationFromFile(@NotNull File file) {
        int i = 0;
        try {
            // Reads by absolute path; failures here also give 0.
            return new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        } catch (Exception exc) {
        }
        return i;
    }

    private int readDuration(byte[] bytes) throws IOException {
        return new ExifInterface(new ByteArrayInputStream(bytes)).getRotationDegrees();
    }

    public static final DurationProbe INSTANCE = new DurationProbe();
}
