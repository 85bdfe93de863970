package sdk.analytics.core.report.task;

import android.content.Context;

import analytics.core.Analytics;
import analytics.core.SinkProtocols;
import analytics.core.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Sends the bullet files to the configured host, prioritized level first and newest first within a
 * level: one HTTP POST of each file's content. A file the collector accepts (2xx) is removed; the
 * others stay for the next report.
 */
public class ReportTask {
  public static final String TAG = "SHWReport";

  public final Context context;

  public ReportTask(Context context) {
    this.context = context;
  }

  public void execute(boolean onlyPriority) {
    SinkProtocols.create(context, Analytics::getConfig);
    for (SinkProtocols.Sink sink : SinkProtocols.get().values()) {
      if (onlyPriority && !SinkProtocols.isPrioritized(sink.getLevel())) {
        continue;
      }
      for (File file : sink.listBulletFiles()) {
        if (post(file) && !file.delete()) {
          Logger.w(TAG, "sent file could not be removed: " + file.getPath());
        }
      }
    }
  }

  private boolean post(File file) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(Analytics.getHost()).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
      try (OutputStream out = connection.getOutputStream()) {
        FileUtils.copyFile(file, out);
      }
      final int code = connection.getResponseCode();
      Logger.d(TAG, "reported " + file.getName() + ": " + code);
      return code >= 200 && code < 300;
    } catch (IOException e) {
      Logger.e(TAG, "report failed: " + file.getName(), e);
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
