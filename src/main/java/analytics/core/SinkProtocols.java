/*
 * Keeps events on disk in two per-priority directories, each run by a FileSink. Writers take a tmp
 * file from takeTmpFile, tmp files are renamed into bullet files by rotateFile, and
 * listBulletFiles returns bullet files newest first. create must run once before get or getSink,
 * which read the static sinks map. That map orders by ascending priority number, so PRIORITIZED
 * (0) comes before NORMAL (10).
 */
package analytics.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Process;

import analytics.core.util.ConfigSupplier;
import analytics.core.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

/**
 * 按优先级管理本地事件文件：临时文件写入，写满后转为待发送的bullet文件。
 */
public class SinkProtocols {
  public static final String TAG = "SinkProtocols";

  /**
   * Stays null until create runs; volatile so a map built on one thread is seen by the others.
   */
  public static volatile TreeMap<Level, Sink> sinks;

  static class FileSink implements Sink {
    public static final String TMP_PREFIX = "_tmp_";
    public static final String BULLET_PREFIX = "bullet_";

    public final File directory;

    public final analytics.core.SinkProtocols.Level mLevel;
    public String tmpPrefix;
    public String bulletPrefix;

    public ConfigSupplier<AnalyticsConfig> mConfig;

    public FileSink(Context context, ConfigSupplier<AnalyticsConfig> config, Level level) {
      mLevel = level;
      mConfig = config;
      // The directory is filesDir/zyanalytics/<priority>, that is "0" for PRIORITIZED and "10" for
      // NORMAL.
      directory = new File(new File(context.getFilesDir(), "zyanalytics"), String.valueOf(level.priority));
      if (!directory.exists() && !directory.mkdirs()) {
        directory.mkdirs();
      }
    }

    @Override
    public File createTmpFile() {
      final String pre = getTmpPrefix();
      // Only builds a path and creates nothing on disk. If the name is taken, suffixes _2, _3 and
      // so on are tried, each with a fresh timestamp, until a name is unused.
      File newFile = new File(directory, pre + System.currentTimeMillis());
      int i = 2;
      while (newFile.exists()) {
        newFile = new File(directory, pre + System.currentTimeMillis() + "_" + i);
        i++;
      }
      return newFile;
    }

    @Override
    public File takeTmpFile() {
      final List<File> files = new ArrayList<>();

      for (final File candidate : directory.listFiles()) {
        final String name = candidate.getName();
        // Matches any file whose name starts with "_tmp_", whatever level or process id follows.
        if (candidate.isFile() && name.substring(0, 5).equals(TMP_PREFIX)) {
          files.add(candidate);
        }
      }

      File target = null;
      // The first tmp file under the size limit becomes the target, and every other tmp file, full
      // or not, is rotated into a bullet file. Example with a limit of 3000 and listFiles giving A
      // (1200 bytes), B (3500), C (800): A is kept while B and C are rotated. listFiles guarantees
      // no order.
      for (final File file : files) {
        if (target == null && file.length() < mConfig.get().getTmpFileSizeLimit()) {
          target = file;
        } else {
          try {
            // The fresh tmp path that rotateFile returns is not used here; a file that fails to
            // move is logged and left in place.
            rotateFile(file);
          } catch (IOException e) {
            Logger.e(TAG, "rotateTmp() failed, has to give up the tmp file: " + file.getPath(), e);
          }
        }
      }

      // With no usable tmp file a new path is returned; it exists on disk only once a caller
      // writes to it.
      if (target == null) {
        target = createTmpFile();
      }
      return target;
    }

    @Override
    public File getDirectory() {
      return directory;
    }

    @Override
    public File rotateFile(File file) throws IOException {
      // A missing file is not moved, but a new tmp path is still returned.
      if (file.exists()) {
        FileUtils.moveFile(file, createBulletFile());
      }
      return createTmpFile();
    }

    private File createBulletFile() {
      String pre = getBulletPrefix();
      File newFile = new File(directory, pre + System.currentTimeMillis());
      int i = 2;
      while (newFile.exists()) {
        newFile = new File(directory, pre + System.currentTimeMillis() + "_" + i);
        i++;
      }
      return newFile;
    }

    @Override
    public analytics.core.SinkProtocols.Level getLevel() {
      return mLevel;
    }

    @Override
    public Collection<File> listBulletFiles() {
      final List<File> files = new ArrayList<>();
      for (final File file : directory.listFiles()) {
        if (file.isFile()) {
          final String name = file.getName();
          // A name counts only if it is longer than "bullet_" and begins with it.
          if (BULLET_PREFIX.length() < name.length() && name.substring(0, BULLET_PREFIX.length()).equals(BULLET_PREFIX)) {
            files.add(file);
          }
        }
      }
      Collections.sort(files, new BulletOrderComparator(this)); // 根据文件名中时间戳降序排序
      return files;
    }

    private String getTmpPrefix() {
      if (tmpPrefix == null) {
        tmpPrefix = new StringBuilder(TMP_PREFIX).append(mLevel).append("_").append(Process.myPid()).append("_").toString();
      }
      return tmpPrefix;
    }

    private String getBulletPrefix() {
      if (bulletPrefix == null) {
        // An enum appends its name, so bullet files are named like "bullet_NORMAL_<pid>_<millis>".
        // BulletOrderComparator parses that timestamp at index 3 after splitting on "_".
        bulletPrefix = new StringBuilder(BULLET_PREFIX).append(mLevel).append("_").append(Process.myPid()).append("_").toString();
      }
      return bulletPrefix;
    }
  }

  public enum Level {
    NORMAL(10),
    PRIORITIZED(0);

    /**
     * Lower numbers sort first in the sinks map and also name the on-disk directory.
     */
    public int priority;

    Level(int priority) {
      this.priority = priority;
    }

    public int getPriority() {
      return priority;
    }
  }

  public interface Sink {
    File createTmpFile();

    File takeTmpFile();

    File getDirectory();

    File rotateFile(File file) throws IOException;

    Level getLevel();

    Collection<File> listBulletFiles();
  }

  public static void create(@NonNull Context context, @NonNull ConfigSupplier<AnalyticsConfig> config) {
    Logger.e(TAG, "SinkProtocols.create() on pid " + Process.myPid());
    // Later calls return early, so the first context and config supplier stay in use.
    if (sinks != null) {
      Logger.w(TAG, "SinkProtocols have already been created");
      return;
    }

    // Sorts by the priority difference, for example 0 - 10 = -10, so PRIORITIZED sorts ahead of
    // NORMAL.
    sinks = new TreeMap<>((o1, o2) -> o1.priority - o2.priority);
    sinks.put(Level.NORMAL, new FileSink(context, config, Level.NORMAL));
    sinks.put(Level.PRIORITIZED, new FileSink(context, config, Level.PRIORITIZED));
  }

  public static boolean isPrioritized(Level level) {
    return level.priority == Level.PRIORITIZED.priority;
  }

  public static Map<Level, Sink> get() {
    Logger.d(TAG, "SinkProtocols.get() on pid " + Process.myPid());
    // Returns a read-only view over the live map. Before create, sinks is null and unmodifiableMap
    // throws NullPointerException.
    return Collections.unmodifiableMap(sinks);
  }

  @Nullable
  public static Sink getSink(@NonNull Level level) {
    Logger.d(TAG, "SinkProtocols.get() on pid " + Process.myPid());
    // Returns null for a level with no sink; before create, sinks is null and this call throws.
    return sinks.get(level);
  }
}
