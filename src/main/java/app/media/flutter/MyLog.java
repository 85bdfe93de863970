/*
 * Leveled logging helper that sends messages to logcat and, while the file switch is on, appends
 * them to one text file per day in a Log folder under the app's external files directory. Every
 * public overload funnels into log, which picks the logcat method from the level and MYLOG_TYPE
 * and then calls writeLogtoFile. delFile prunes day files older than SDCARD_LOG_FILE_SAVE_DAYS.
 * The switches, retention and date formats are static and shared by all callers.
 */
package app.media.flutter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyLog {
    /**
     * When false, log skips both logcat and the file.
     */
    public static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    public static Boolean MYLOG_WRITE_TO_FILE = true;// 日志写入文件开关

    /**
     * With 'v' every level reaches its own logcat method; a level this type does not enable falls
     * through to Log.v.
     */
    public static char MYLOG_TYPE = 'v';// 输入日志类型
    public static int SDCARD_LOG_FILE_SAVE_DAYS = 7; // sd卡中日志文件的最多保存天数
    public static String logFileSuffix = "_magic_log.txt";

    public static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Names the day files and parses their names back in delFile, so it must stay in step with
     * logFileSuffix.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void v(String tag, String msg) {
        log(tag, msg, 'v');
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(tag, msg, 'i');
    }

    /**
     * Object overloads call toString, so a null message throws NullPointerException.
     */
    public static void d(String tag, Object msg) {
        log(tag, msg.toString(), 'd');
    }

    public static void e(String tag, Object msg) {
        log(tag, msg.toString(), 'e');
    }

    public static void v(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void i(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public static void w(String tag, Object msg) {
        log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, String msg) {
        log(tag, msg, 'e');
    }

    public static void e(String tag, Throwable throwable) {
        log(tag, getStackTrace(throwable), 'e');
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 'w');
    }

    /**
     * File writing ignores MYLOG_TYPE. Example: with MYLOG_TYPE 'e', an 'i' message matches no
     * branch and goes out through Log.v, yet is still written to the file when MYLOG_WRITE_TO_FILE
     * is on.
     */
    public static void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }

            if (MYLOG_WRITE_TO_FILE) {
                writeLogtoFile(String.valueOf(level), tag, msg);
            }
        }
    }

    /**
     * 获取异常信息
     */
    public static String getStackTrace(Throwable throwable) {
        // Prints the throwable's stack trace into a string writer and returns the text.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Returns the Log folder under the app's external files directory when storage is mounted or
     * not removable, else null, which makes writing and pruning skip.
     */
    public static String getLogPath() {
        String path = null;
        // 判断是否存在sd卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        boolean isRemovable = Environment.isExternalStorageRemovable();
        if (sdCardExist || !isRemovable) { // 优先获取sd卡目录
            String cacheDirPath = FlutterMgcPlugin.Companion.getContext().getExternalFilesDir(null).getPath();
            path = cacheDirPath + "/Log";
        }
        return path;
    }

    /**
     * Subtracts the retention days from today while keeping the current time of day; a DATE of 3
     * minus 7 gives -4, which the lenient Calendar rolls back into the previous month.
     */
    public static long getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime().getTime();
    }

    /**
     * 将日志写入文件
     *
     * @param level 日志级别
     */
    public static void writeLogtoFile(String level, String tag, String msg) {

        // From API 23 the write needs WRITE_EXTERNAL_STORAGE granted; with no plugin context,
        // check stays -1 and the line is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = -1;
            if (FlutterMgcPlugin.Companion.getContext() != null) {
                check = FlutterMgcPlugin.Companion.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (check != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        Date nowtime = new Date();
        String needWriteYMD = dateFormat.format(nowtime);
        // Each line is timestamp, level, tag and message separated by four spaces.
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + level + "    " + tag
                + "    " + msg;
        String logPath = getLogPath();
        if (logPath == null || "".equals(logPath)) {
            return;
        }
        File file;
        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        try {
            File fileRoot = new File(logPath);
            // mkdir creates only the last folder, so the external files directory must already
            // exist.
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
            file = new File(logPath + File.separator + needWriteYMD + logFileSuffix);
            // true = append file
            filerWriter = new FileWriter(file, true);
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            // Closing the buffered writer flushes the line; on an IOException only the FileWriter
            // is closed.
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (filerWriter != null) {
                    filerWriter.close();
                }
            } catch (IOException closeFailure) {
                closeFailure.printStackTrace();
            }
        }
    }

    /**
     * 删除制定的日志文件
     */
    public static void delFile() {
        String needDelFiels;
        String logPath = getLogPath();
        if (logPath == null) {
            return;
        }
        File file = new File(logPath);
        if (!file.exists()) {
            return;
        }
        long needDelYmd = getDateBefore();
        String[] files = file.list();
        // list returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (String s : files) {
            // 日志文件命名格式， yyyy-MM-dd_magic_log.txt
            needDelFiels = s.split("_")[0];
            // The text before the first underscore is the date stamp; names that fail to parse are
            // printed and skipped. A file is deleted when its date at midnight is at or before the
            // cutoff, which keeps today's time of day, so with 7 days a file from exactly seven
            // days ago is removed.
            try {
                Date date = dateFormat.parse(needDelFiels);
                if (date.getTime() <= needDelYmd) {
                    File f = new File(file, s);
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
