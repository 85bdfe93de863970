/*
 * Reads an image's EXIF rotation in degrees, from bytes in memory or from a file, through one
 * shared instance. Any exception, including data that is not an image, becomes 0, so a caller
 * cannot tell an unrotated image from a failed read.
 */
package app.probe;

import androidx.exifinterface.media.ExifInterface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public final class RotationProbe {

    // 读取失败时返回 0
    public int rotationFromBytes(@NotNull byte[] bytes) {
        try {
            return readRotation(bytes);
        } catch (Exception exc) {
        }
        return 0;
    }

    // 读取失败时返回 0
    public int rotationFromFile(@NotNull File file) {
        try {
            // Reads by absolute path; failures here also give 0.
            return new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        } catch (Exception exc) {
        }
        return 0;
    }

    /**
     * The bytes are wrapped in a stream, so ExifInterface parses them in memory and no file is
     * written.
     */
    private int readRotation(byte[] bytes) throws IOException {
        return new ExifInterface(new ByteArrayInputStream(bytes)).getRotationDegrees();
    }

    public static final RotationProbe INSTANCE = new RotationProbe();
}
