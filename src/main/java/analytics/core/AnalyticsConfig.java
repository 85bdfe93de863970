/*
 * Holds the SDK's settings as public mutable fields whose defaults the constructor sets. Each
 * numeric getter returns its default when the stored value is zero or negative, and getHost does
 * the same for a null or blank host. The Builder wraps one instance, writes fields through the
 * static setXOf helpers and returns that same instance from build, after which its guarded setters
 * throw.
 */
package analytics.core;

public class AnalyticsConfig {
  public String host;
  public boolean printLog;
  public boolean crashReportEnabled;
  public boolean eventTrackingEnabled;
  public boolean enabled;
  public long heartbeatMillis;
  public long uploadIntervalMillis;
  public long sessionTimeoutMillis;
  public long batchSize;
  public long flushIntervalMillis;
  public long tmpFileSizeLimit;
  public long retryIntervalMillis;

  /**
   * Defaults are heartbeat 5000 ms and upload and flush intervals 15000 ms. Session timeout is
   * 1000*60*15 = 900000 ms and retry interval 1000*60*5 = 300000 ms. Batch size is 15 and the tmp
   * file limit 3000. Logging is off, while crash reports, event tracking and the enabled flag are
   * on.
   */
  public AnalyticsConfig() {
    heartbeatMillis = 5000;
    uploadIntervalMillis = 15000;
    sessionTimeoutMillis = 1000 * 60 * 15;
    batchSize = 15;
    flushIntervalMillis = 15000;
    tmpFileSizeLimit = 3000;
    retryIntervalMillis = 1000 * 60 * 5;
    host = "tracking.example";
    printLog = false;
    crashReportEnabled = true;
    eventTrackingEnabled = true;
    enabled = true;
  }

  public long getHeartbeatMillis() {
    // Example: heartbeatMillis set to 0 or -1 reads back as 5000, and any positive value is
    // returned as is. The getters below follow the same rule.
    return this.heartbeatMillis <= 0 ? 5000 : this.heartbeatMillis;
  }

  public long getUploadIntervalMillis() {
    return this.uploadIntervalMillis <= 0 ? 15000 : this.uploadIntervalMillis;
  }

  public long getSessionTimeoutMillis() {
    return this.sessionTimeoutMillis <= 0 ? 1000 * 60 * 15 : this.sessionTimeoutMillis;
  }

  public long getBatchSize() {
    return this.batchSize <= 0 ? 15 : this.batchSize;
  }

  public long getFlushIntervalMillis() {
    return this.flushIntervalMillis <= 0 ? 15000 : this.flushIntervalMillis;
  }

  public long getTmpFileSizeLimit() {
    // The file sinks compare this with File.length(), so the limit is in bytes.
    return this.tmpFileSizeLimit <= 0 ? 3000 : this.tmpFileSizeLimit;
  }

  public String getHost() {
    // A null, empty or all-whitespace host yields the built-in host; any other value is returned
    // untrimmed.
    return this.host == null || "".equals(this.host.trim()) ? "tracking.example" : this.host;
  }

  public boolean isPrintLog() {
    return printLog;
  }

  public boolean isCrashReportEnabled() {
    return crashReportEnabled;
  }

  public boolean isEventTrackingEnabled() {
    return eventTrackingEnabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public static class Builder {
    /**
     * This is the single instance build returns, not a copy, so later writes to its public fields
     * reach whoever holds the config.
     */
    public AnalyticsConfig config;
    /**
     * build sets this, and from then on checkNotBuilt makes the guarded setters and a second build
     * throw IllegalStateException.
     */
    public boolean built = false;

    public Builder() {
      this.config = new AnalyticsConfig();
    }

    private void checkNotBuilt() {
      if (this.built)
        throw new IllegalStateException("SHWAnalyticsConfig object has already been built from this Builder object");
    }

    /**
     * A null or blank host is ignored and the current host kept. Unlike the other setters, this
     * one does not call checkNotBuilt.
     */
    public Builder setHost(String host) {
      if (host != null && !"".equals(host.trim()))
        AnalyticsConfig.setHostOf(this.config, host);

      return this;
    }

    public Builder setHeartbeatMillis(long heartbeatMillis) {
      this.checkNotBuilt();
      AnalyticsConfig.setHeartbeatMillisOf(this.config, heartbeatMillis);
      return this;
    }

    public Builder setUploadIntervalMillis(long uploadIntervalMillis) {
      this.checkNotBuilt();
      AnalyticsConfig.setUploadIntervalMillisOf(this.config, uploadIntervalMillis);
      return this;
    }

    public Builder setSessionTimeoutMillis(long sessionTimeoutMillis) {
      this.checkNotBuilt();
      AnalyticsConfig.setSessionTimeoutMillisOf(this.config, sessionTimeoutMillis);
      return this;
    }

    public Builder setBatchSize(long size) {
      this.checkNotBuilt();
      AnalyticsConfig.setBatchSizeOf(this.config, size);
      return this;
    }

    public Builder setFlushIntervalMillis(long flushIntervalMillis) {
      this.checkNotBuilt();
      AnalyticsConfig.setFlushIntervalMillisOf(this.config, flushIntervalMillis);
      return this;
    }

    public Builder setTmpFileSizeLimit(long tmpFileSizeLimit) {
      this.checkNotBuilt();
      AnalyticsConfig.setTmpFileSizeLimitOf(this.config, tmpFileSizeLimit);
      return this;
    }


    public Builder setPrintLog(boolean printLog) {
      this.checkNotBuilt();
      AnalyticsConfig.setPrintLogOf(this.config, printLog);
      return this;
    }

    public Builder setEventTrackingEnabled(boolean eventTrackingEnabled) {
      this.checkNotBuilt();
      AnalyticsConfig.setEventTrackingEnabledOf(this.config, eventTrackingEnabled);
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.checkNotBuilt();
      AnalyticsConfig.setEnabledOf(this.config, enabled);
      return this;
    }

    public AnalyticsConfig build() {
      this.checkNotBuilt();
      this.built = true;
      return this.config;
    }
  }

  /**
   * Each static helper assigns the field and returns the assigned value, since a Java assignment
   * is an expression.
   */
  public static boolean setEnabledOf(AnalyticsConfig analyticsConfig, boolean enabled) {
    return analyticsConfig.enabled = enabled;
  }

  public static long setUploadIntervalMillisOf(AnalyticsConfig analyticsConfig, long uploadIntervalMillis) {
    return analyticsConfig.uploadIntervalMillis = uploadIntervalMillis;
  }

  public static long setHeartbeatMillisOf(AnalyticsConfig analyticsConfig, long heartbeatMillis) {
    return analyticsConfig.heartbeatMillis = heartbeatMillis;
  }

  public static long setSessionTimeoutMillisOf(AnalyticsConfig analyticsConfig, long sessionTimeoutMillis) {
    return analyticsConfig.sessionTimeoutMillis = sessionTimeoutMillis;
  }

  public static long setBatchSizeOf(AnalyticsConfig analyticsConfig, long batchSize) {
    return analyticsConfig.batchSize = batchSize;
  }

  public static long setFlushIntervalMillisOf(AnalyticsConfig analyticsConfig, long flushIntervalMillis) {
    return analyticsConfig.flushIntervalMillis = flushIntervalMillis;
  }

  public static long setTmpFileSizeLimitOf(AnalyticsConfig analyticsConfig, long tmpFileSizeLimit) {
    return analyticsConfig.tmpFileSizeLimit = tmpFileSizeLimit;
  }

  public static boolean setPrintLogOf(AnalyticsConfig analyticsConfig, boolean printLog) {
    return analyticsConfig.printLog = printLog;
  }

  public static boolean setEventTrackingEnabledOf(AnalyticsConfig analyticsConfig, boolean eventTrackingEnabled) {
    return analyticsConfig.eventTrackingEnabled = eventTrackingEnabled;
  }

  public static String setHostOf(AnalyticsConfig analyticsConfig, String host) {
    return analyticsConfig.host = host;
  }
}
