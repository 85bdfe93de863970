/*
 * Orders bullet files newest first by the millisecond timestamp found at index 3 of each name
 * split on "_".
 */
package analytics.core;

import analytics.core.util.Logger;

import java.io.File;
import java.util.Comparator;

public class BulletOrderComparator implements Comparator<File> {
  public final analytics.core.SinkProtocols.FileSink fileSink;

  public BulletOrderComparator(SinkProtocols.FileSink fileSink) {
    this.fileSink = fileSink;
  }

  @Override
  public int compare(File o1, File o2) {
    int result = -1;
    long n1;
    long n2;
    try {
      // A name like "bullet_NORMAL_<pid>_<millis>" splits into four parts with the millis last; if
      // either name fails to parse, compare returns -1.
      n1 = Long.parseLong(o1.getName().split("_")[3]);
      n2 = Long.parseLong(o2.getName().split("_")[3]);
    } catch (Exception e) {
      Logger.e(SinkProtocols.TAG, "file sort fail");
      return result;
    }
    if (n1 < n2) {
      result = 1;
    } else if (n1 == n2) {
      result = 0;
    }
    return result;
  }
}
