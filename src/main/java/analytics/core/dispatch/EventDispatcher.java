package analytics.core.dispatch;

import android.content.Context;
import android.os.Handler;

import analytics.core.AnalyticsConfig;
import analytics.core.Event;
import analytics.core.SinkProtocols;
import analytics.core.util.ConfigSupplier;
import analytics.core.util.Logger;
import analytics.core.util.ThreadUtils;

import com.galnetra.analytics.report.ReportIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes events into the tmp file of their level, all on the SDK's worker thread. dispatch writes
 * at once; enqueue buffers until the config's batch size is reached or its flush interval has passed
 * since the first buffered event. Every upload interval the tmp files rotate to bullet files and a
 * report is started.
 */
public class EventDispatcher {
  public static final String TAG = "EventDispatcher";

  public final Context context;
  public final ConfigSupplier<AnalyticsConfig> config;
  public final Handler handler;
  public final List<Event> buffer = new ArrayList<>();
  private final Runnable flushTask = this::writeBuffer;
  private final Runnable uploadTask = new Runnable() {
    @Override
    public void run() {
      upload();
      handler.postDelayed(this, config.get().getUploadIntervalMillis());
    }
  };

  public EventDispatcher(Context context, ConfigSupplier<AnalyticsConfig> config) {
    this.context = context;
    this.config = config;
    this.handler = new Handler(ThreadUtils.getLooper(true));
  }

  /**
   * A prioritized event is rotated to a bullet file and reported right after it is written.
   */
  public void dispatch(final Event event) {
    if (!config.get().isEnabled()) {
      return;
    }
    handler.post(() -> {
      write(Collections.singletonList(event));
      if (SinkProtocols.isPrioritized(event.getLevel())) {
        rotate(SinkProtocols.getSink(event.getLevel()));
        startReport(true);
      }
    });
  }

  public void enqueue(Event event) {
    if (!config.get().isEnabled()) {
      return;
    }
    synchronized (buffer) {
      buffer.add(event);
      if (buffer.size() >= config.get().getBatchSize()) {
        handler.removeCallbacks(flushTask);
        handler.post(flushTask);
      } else if (buffer.size() == 1) {
        handler.postDelayed(flushTask, config.get().getFlushIntervalMillis());
      }
    }
  }

  /**
   * Writes the buffered events soon, whatever their number.
   */
  public void flush() {
    handler.post(flushTask);
  }

  public void startUploads() {
    handler.postDelayed(uploadTask, config.get().getUploadIntervalMillis());
  }

  private void writeBuffer() {
    final List<Event> events;
    synchronized (buffer) {
      handler.removeCallbacks(flushTask);
      events = new ArrayList<>(buffer);
      buffer.clear();
    }
    write(events);
  }

  private void upload() {
    writeBuffer();
    boolean pending = false;
    for (SinkProtocols.Sink sink : SinkProtocols.get().values()) {
      rotate(sink);
      pending |= !sink.listBulletFiles().isEmpty();
    }
    if (pending) {
      startReport(false);
    }
  }

  private void startReport(boolean onlyPriority) {
    try {
      ReportIntentService.startReport(context, onlyPriority);
    } catch (IllegalStateException e) {
      // Android 8+ starts no service for an app in the background; the report job sends the files.
      Logger.w(TAG, "report not started: " + e.getMessage());
    }
  }

  private void rotate(SinkProtocols.Sink sink) {
    final File tmp = sink.takeTmpFile();
    try {
      if (tmp.length() > 0) {
        sink.rotateFile(tmp);
      }
    } catch (IOException e) {
      Logger.e(TAG, "rotate failed: " + tmp.getPath(), e);
    }
  }

  private void write(List<Event> events) {
    for (SinkProtocols.Sink sink : SinkProtocols.get().values()) {
      final StringBuilder lines = new StringBuilder();
      for (Event event : events) {
        if (event.getLevel() == sink.getLevel()) {
          lines.append(event.toLine()).append('\n');
        }
      }
      if (lines.length() == 0) {
        continue;
      }
      final File file = sink.takeTmpFile();
      try (OutputStream out = new FileOutputStream(file, true)) {
        out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        Logger.e(TAG, "write failed: " + file.getPath(), e);
      }
    }
  }
}
