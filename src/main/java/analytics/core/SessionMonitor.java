package analytics.core;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import analytics.core.dispatch.EventDispatcher;
import analytics.core.tracking.Tracker;

import com.galnetra.analytics.report.ReportJobService;

/**
 * Starts the session and the reporting: the dispatcher's upload every upload interval while the
 * app runs, and the report job, which the system runs on a network at most that often.
 */
public class SessionMonitor {
  public static final int REPORT_JOB_ID = 0x5348;

  public final Tracker tracker;
  public final EventDispatcher eventDispatcher;

  public SessionMonitor(Tracker tracker, EventDispatcher eventDispatcher) {
    this.tracker = tracker;
    this.eventDispatcher = eventDispatcher;
  }

  public void start(Application application) {
    tracker.newSession();
    eventDispatcher.startUploads();
    final JobScheduler scheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    scheduler.schedule(new JobInfo.Builder(REPORT_JOB_ID, new ComponentName(application, ReportJobService.class))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setPeriodic(Analytics.getConfig().getUploadIntervalMillis())
        .build());
  }
}
