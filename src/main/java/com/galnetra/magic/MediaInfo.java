package com.galnetra.magic;

/**
 * What the engine reads from a media file: size, duration in milliseconds, rotation in degrees,
 * whether it has an alpha channel, and frames per second.
 */
public class MediaInfo {

    public int width;
    public int height;
    public long duration;
    public int rotation;
    public boolean alpha;
    public float fps;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public float getFps() {
        return fps;
    }
}
