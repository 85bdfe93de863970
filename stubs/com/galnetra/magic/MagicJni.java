// Stand-in for the native video engine's Java face (MagicJni of library "mix"), which is not
// served. Probes answer from the file's own headers: MP4/MOV boxes, WAV, and pictures through
// BitmapFactory. Audio work reads and writes 16-bit PCM WAV: extracting from a WAV copies its
// samples, from anything else writes silence of the same length. A captured frame is a blank PNG
// of the frame's size: nothing is decoded or drawn, and fonts and settings are only taken.
package com.galnetra.magic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class MagicJni {
    private MagicJni() {
    }

    public static void initMix(boolean hwDecode) {
    }

    public static void initCLog(String logDir, String logSuffix, String crashPath) {
    }

    public static void setFontMap(Map<String, String> fontMap) {
    }

    /** Milliseconds; 0 for a picture or a file that can't be read. */
    public static long getMediaDuration(String path) {
        return getMediaInfo(path).getDuration();
    }

    /** All zero for a file that can't be read. */
    public static MediaInfo getMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        if (path == null || !new File(path).isFile()) {
            return info;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            Wav wav = Wav.read(file);
            if (wav != null) {
                info.duration = wav.dataSize * 1000 / wav.byteRate();
                return info;
            }
            file.seek(4);
            if ("ftyp".equals(fourCc(file))) {
                boxes(file, 0, file.length(), info, new long[3]);
                return info;
            }
        } catch (IOException e) {
            return info;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        info.width = Math.max(options.outWidth, 0);
        info.height = Math.max(options.outHeight, 0);
        info.alpha = "image/png".equals(options.outMimeType) || "image/gif".equals(options.outMimeType);
        try {
            info.rotation = new ExifInterface(path).getRotationDegrees();
        } catch (IOException ignored) {
            // no EXIF: no rotation
        }
        return info;
    }

    /** Loudness (root mean square, 0 to 1) of each 100 ms of a WAV file; null for anything else. */
    public static double[] getVolumes(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            Wav wav = Wav.read(file);
            if (wav == null || wav.bits != 16) {
                return null;
            }
            ByteBuffer samples = wav.samples(file, 0, wav.dataSize);
            int perWindow = Math.max(wav.sampleRate / 10 * wav.channels, 1);
            int count = samples.remaining() / 2;
            double[] volumes = new double[(count + perWindow - 1) / perWindow];
            for (int window = 0; window < volumes.length; window++) {
                int from = window * perWindow;
                int to = Math.min(from + perWindow, count);
                double sum = 0;
                for (int i = from; i < to; i++) {
                    double sample = samples.getShort(i * 2) / 32768.0;
                    sum += sample * sample;
                }
                volumes[window] = Math.sqrt(sum / (to - from));
            }
            return volumes;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the audio of [cutStartTime, cutEndTime) ms (cutEndTime -1 or past the end: to the end) as WAV. */
    public static boolean extractAudio(String videoPath, String outputAudioPath, long cutStartTime, long cutEndTime) {
        long duration = getMediaDuration(videoPath);
        long end = cutEndTime < 0 || cutEndTime > duration ? duration : cutEndTime;
        if (duration <= 0 || cutStartTime < 0 || cutStartTime >= end) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(videoPath, "r")) {
            Wav wav = Wav.read(file);
            Wav out = wav != null ? wav : new Wav(1, 44100, 16);
            int blockAlign = out.channels * out.bits / 8;
            long from = cutStartTime * out.byteRate() / 1000 / blockAlign * blockAlign;
            long size = end * out.byteRate() / 1000 / blockAlign * blockAlign - from;
            ByteBuffer data = wav != null ? wav.samples(file, from, size) : ByteBuffer.allocate((int) size);
            out.write(outputAudioPath, data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The audio of the window's first video view. */
    public static boolean extractAudio(MWindow window, String outputPath) {
        List<MView> views = window.getVideo() == null ? null : window.getVideo().getViews();
        if (views == null || views.isEmpty() || !(views.get(0) instanceof MMediaView)) {
            return false;
        }
        MMediaView view = (MMediaView) views.get(0);
        return extractAudio(view.getMediaUrl(), outputPath, view.getCutStartTs(), view.getCutEndTs());
    }

    /** The frame of mediaUrl at position ms, width x height (0: the media's own size), as a blank PNG. */
    public static boolean captureFrame(String mediaUrl, String picUrl, long position, int x, int y, int width, int height) {
        MediaInfo info = getMediaInfo(mediaUrl);
        if (info.getWidth() == 0 && info.getDuration() == 0 || position < 0 || position > info.getDuration()) {
            return false;
        }
        return writeFrame(picUrl, width > 0 ? width : info.getWidth(), height > 0 ? height : info.getHeight());
    }

    /** The window's frame at position ms, of its config's size, as a blank PNG. */
    public static boolean captureFrame(MWindow window, String outputPath, long position) {
        MConfig config = window.getConfig();
        return config != null && position >= 0 && writeFrame(outputPath, config.getWidth(), config.getHeight());
    }

    private static boolean writeFrame(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static String fourCc(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[4];
        file.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Walks the MP4 boxes in [from, to): the movie's duration from mvhd; size and rotation from the
     * first track whose tkhd has a size; its frame rate from its mdhd and stsz. track holds the
     * current track's {has a size, timescale, duration}.
     */
    private static void boxes(RandomAccessFile file, long from, long to, MediaInfo info, long[] track) throws IOException {
        for (long at = from; at + 8 <= to; ) {
            file.seek(at);
            long size = file.readInt() & 0xffffffffL;
            String type = fourCc(file);
            int header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header) {
                return;
            }
            long body = at + header;
            file.seek(body);
            int version = file.read();
            switch (type) {
                case "moov": case "mdia": case "minf": case "stbl":
                    boxes(file, body, at + size, info, track);
                    break;
                case "trak":
                    boxes(file, body, at + size, info, new long[3]);
                    break;
                case "mvhd": {
                    file.seek(body + (version == 1 ? 20 : 12));
                    long timescale = file.readInt();
                    long duration = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                    info.duration = timescale > 0 ? duration * 1000 / timescale : 0;
                    break;
                }
                case "tkhd": {
                    file.seek(at + size - 44);
                    int a = file.readInt();
                    int b = file.readInt();
                    file.seek(at + size - 8);
                    int width = file.readInt() >> 16;
                    int height = file.readInt() >> 16;
                    if (width > 0 && info.width == 0) {
                        track[0] = 1;
                        info.width = width;
                        info.height = height;
                        info.rotation = (int) ((Math.round(Math.toDegrees(Math.atan2(b, a))) + 360) % 360);
                    }
                    break;
                }
                case "mdhd":
                    file.seek(body + (version == 1 ? 20 : 12));
                    track[1] = file.readInt();
                    track[2] = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                    break;
                case "stsz":
                    file.seek(body + 8);
                    long samples = file.readInt() & 0xffffffffL;
                    if (track[0] == 1 && track[1] > 0 && track[2] > 0 && info.fps == 0) {
                        info.fps = samples * track[1] / (float) track[2];
                    }
                    break;
                default:
                    break;
            }
            at += size;
        }
    }

    /** A 16-bit (or other) PCM WAV file's format and where its samples lie. */
    private static final class Wav {
        final int channels;
        final int sampleRate;
        final int bits;
        long dataOffset;
        long dataSize;

        Wav(int channels, int sampleRate, int bits) {
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.bits = bits;
        }

        long byteRate() {
            return (long) sampleRate * channels * bits / 8;
        }

        /** Null when the file is no PCM WAV. */
        static Wav read(RandomAccessFile file) throws IOException {
            file.seek(0);
            if (file.length() < 12 || !"RIFF".equals(fourCc(file))) {
                return null;
            }
            file.seek(8);
            if (!"WAVE".equals(fourCc(file))) {
                return null;
            }
            Wav wav = null;
            for (long at = 12; at + 8 <= file.length(); ) {
                file.seek(at);
                String id = fourCc(file);
                long size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                if ("fmt ".equals(id) && size >= 16) {
                    ByteBuffer format = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                    file.readFully(format.array());
                    if (format.getShort(0) != 1) {
                        return null;
                    }
                    wav = new Wav(format.getShort(2), format.getInt(4), format.getShort(14));
                } else if ("data".equals(id) && wav != null && wav.byteRate() > 0) {
                    wav.dataOffset = at + 8;
                    wav.dataSize = Math.min(size, file.length() - wav.dataOffset);
                    return wav;
                }
                at += 8 + size + (size & 1);
            }
            return null;
        }

        ByteBuffer samples(RandomAccessFile file, long from, long size) throws IOException {
            ByteBuffer data = ByteBuffer.allocate((int) Math.max(0, Math.min(size, dataSize - from))).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(dataOffset + from);
            file.readFully(data.array());
            return data;
        }

        void write(String path, ByteBuffer data) throws IOException {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + data.capacity())
                    .put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1)
                    .putShort((short) channels).putInt(sampleRate).putInt((int) byteRate())
                    .putShort((short) (channels * bits / 8)).putShort((short) bits)
                    .put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(data.capacity());
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(header.array());
                out.write(data.array());
            }
        }
    }
}
