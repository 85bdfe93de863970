package video.player.plugin;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures, in bytes, for the combine's memory log.
 */
public final class MemoryUtil {

    private MemoryUtil() {
    }

    public static final class MemoryInfo {
        /** Memory the device has free. */
        public long deviceAvailMem;
        /** Memory the app's heap uses. */
        public long appUseMem;
        /** The most the app's heap may grow to. */
        public long appDistributMem;
    }

    /** Null when the activity manager can't be had. */
    public static MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo device = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(device);
        Runtime runtime = Runtime.getRuntime();
        MemoryInfo info = new MemoryInfo();
        info.deviceAvailMem = device.availMem;
        info.appUseMem = runtime.totalMemory() - runtime.freeMemory();
        info.appDistributMem = runtime.maxMemory();
        return info;
    }

    /** The device's memory from /proc/meminfo; 0 when it can't be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
