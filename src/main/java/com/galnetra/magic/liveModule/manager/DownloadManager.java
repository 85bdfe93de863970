/*
 * Downloads a URL to a file through one shared instance and reports the outcome to a single
 * listener. download() skips the request when the target file exists; otherwise a
 * DownloadRequestHandler fetches the body and a SaveRunnable writes it on a one-thread pool.
 * Success and failure go through mHandler on the main looper, whose callback notifies the listener
 * and then calls release(), which clears the queued save, the handler and the listener. Only one
 * listener is held at a time, and the start and exception callbacks reach it directly rather than
 * through the handler.
 */
package com.galnetra.magic.liveModule.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import callback.SimpleLoadCallback;

import com.galnetra.magic.liveModule.requests.handler.DownloadRequestHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
    public static final Companion Companion = new Companion(null);
    /**
     * FAIL is 1 and SUCCESS is never assigned, so it stays 0; these are the two message codes the
     * handler callback tells apart.
     */
    private final int FAIL;
    /**
     * Never assigned, so the keep-alive is 0 seconds; with core and maximum size both 1 the single
     * worker is a core thread and is not timed out.
     */
    private long KEEP_ALIVE_TIME;
    private int SUCCESS;
    private final int CORE_POOL_SIZE;
    private final int MAX_POOL_SIZE;

    /**
     * Null between release() and the next download(), which is why both send methods check it
     * before posting.
     */
    private Handler mHandler;
    private Handler.Callback mCallback;

    /**
     * Kept so release() can take the save job out of the executor queue if it has not started; a
     * job already running is not stopped by that.
     */
    private DownloadManager.SaveRunnable mSaveRunnable;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private DownloadManager.OnFileOprateListener mListener;
    /**
     * Result of the latest save, written by saveFile and read by run() on the pool's worker
     * thread.
     */
    private String mErrorMsg;
    private volatile boolean isSuccess;

    private DownloadManager() {
        this.FAIL = 1;
        this.CORE_POOL_SIZE = 1;
        this.MAX_POOL_SIZE = 1;
        // The callback runs on the main thread because mHandler is built on the main looper, so
        // onDownloadSuccess and onDownloadFail are called there.
        this.mCallback = new Handler.Callback() {
            public final boolean handleMessage(Message msg) {
                int what = msg.what;
                if (what == DownloadManager.this.SUCCESS) {
                    OnFileOprateListener listener = DownloadManager.this.mListener;
                    if (listener != null) {
                        listener.onDownloadSuccess();
                    }
                } else if (what == DownloadManager.this.FAIL) {
                    OnFileOprateListener listener = DownloadManager.this.mListener;
                    if (listener != null) {
                        // msg.obj is the text passed to sendFailMsg.
                        listener.onDownloadFail(msg.obj.toString());
                    }
                }

                // Every result message ends the current download
                DownloadManager.this.release();
                return true;
            }
        };
        this.mHandler = new Handler(Looper.getMainLooper(), this.mCallback);
        // One core and one maximum thread with an unbounded LinkedBlockingDeque means saves run
        // one at a time in submission order, and the queue never fills, so no extra thread is
        // made.
        this.mThreadPoolExecutor = new ThreadPoolExecutor(this.CORE_POOL_SIZE, this.MAX_POOL_SIZE, this.KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public DownloadManager(DefaultConstructorMarker constructorMarker) {
        this();
    }

    /**
     * Posts a FAIL message carrying the text; once release() has cleared mHandler nothing is
     * posted and the failure is dropped.
     */
    private final void sendFailMsg(String msg) {
        Handler handler = this.mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(this.FAIL, msg);
            if (message != null) {
                message.sendToTarget();
            }
        }

    }

    /**
     * Like sendFailMsg but posts what = SUCCESS (0) with no payload.
     */
    private final void sendSuccessMsg() {
        Handler handler = this.mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(this.SUCCESS);
            if (message != null) {
                message.sendToTarget();
            }
        }

    }

    /**
     * The listener replaces any previous one, and a handler dropped by release() is made again.
     * Any existing file at savePath is reported as success at once, with no request made.
     */
    public final void download(String url, String savePath, OnFileOprateListener listener) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(savePath, "savePath");
        this.mListener = listener;
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper(), this.mCallback);
        }
        File file = new File(savePath);
        if (file.exists()) {
            this.sendSuccessMsg();
        } else {
            // The request callbacks map onto the listener: showLoading to onDownloadStart, a
            // received body to a background save, and loadFail to a FAIL message.
            DownloadRequestHandler requestHandler = new DownloadRequestHandler().setOnResponseCallback(new SimpleLoadCallback<ResponseBody>() {
                public void showLoading() {
                    OnFileOprateListener currentListener = DownloadManager.this.mListener;
                    if (currentListener != null) {
                        currentListener.onDownloadStart();
                    }

                }

                // Writing the body is moved onto the pool; the result is posted later from
                // SaveRunnable.run(). A null body starts no save and posts no result.
                public void loadSuccess(ResponseBody data) {
                    if (data != null) {
                        DownloadManager.this.mSaveRunnable = new DownloadManager.SaveRunnable(data, file);
                        ThreadPoolExecutor executor = DownloadManager.this.mThreadPoolExecutor;
                        if (executor != null) {
                            executor.execute(DownloadManager.this.mSaveRunnable);
                        }
                    }

                }

                public void loadFail(String errorMessage) {
                    DownloadManager.this.sendFailMsg(errorMessage);
                }

                // The throwable goes straight to the listener instead of through a message, so
                // release() is not run on this path.
                public void loadException(Throwable throwable) {
                    OnFileOprateListener currentListener = DownloadManager.this.mListener;
                    if (currentListener != null) {
                        currentListener.onDownloadException(throwable);
                    }

                }
            });
            requestHandler.downloadFile(url);
        }

    }

    /**
     * Drops the queued save job, queued result messages and the listener so no further callbacks
     * reach it. It also sets mHandler to null, after which sendSuccessMsg and sendFailMsg post
     * nothing until the next download makes a new one.
     */
    public final void release() {
        ThreadPoolExecutor executor = this.mThreadPoolExecutor;
        if (executor != null) {
            executor.remove(this.mSaveRunnable);
        }

        this.mSaveRunnable = null;
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        this.mHandler = null;
        this.mListener = null;
    }

    /**
     * Holds the single instance; its static initializer runs when the class is first used, which
     * Companion.getInstance triggers.
     */
    public static final class DownloadManagerHandler {
        private static final DownloadManager sDownloadManager;
        public static final DownloadManagerHandler INSTANCE;

        private DownloadManagerHandler() {
        }

        public final DownloadManager getSDownloadManager() {
            return sDownloadManager;
        }

        static {
            INSTANCE = new DownloadManagerHandler();
            // Goes through the public marker constructor because the no-argument one is private.
            sDownloadManager = new DownloadManager(null);
        }
    }

    /**
     * onDownloadSuccess and onDownloadFail arrive on the main thread through mHandler;
     * onDownloadStart and onDownloadException come straight from the request callbacks.
     */
    public interface OnFileOprateListener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadFail(String message);

        void onDownloadException(Throwable throwable);
    }

    /**
     * An inner class, so it reads and writes the manager's isSuccess, mErrorMsg and mListener
     * directly.
     */
    public final class SaveRunnable implements Runnable {
        private ResponseBody mData;
        private File mFile;

        public SaveRunnable(ResponseBody data, File file) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            Intrinsics.checkParameterIsNotNull(file, "file");
            this.mData = data;
            this.mFile = file;
        }

        /**
         * Reports the outcome through the main-thread handler. The success flag and mErrorMsg start
         * clear for each save, and mErrorMsg is set only when saveFile threw. A failed save deletes
         * its partial file, so a later download to the same path fetches it again.
         */
        public void run() {
            DownloadManager.this.isSuccess = false;
            DownloadManager.this.mErrorMsg = null;
            this.saveFile();
            if (DownloadManager.this.isSuccess) {
                DownloadManager.this.sendSuccessMsg();
            } else {
                this.mFile.delete();
                DownloadManager.this.sendFailMsg(DownloadManager.this.mErrorMsg != null ? DownloadManager.this.mErrorMsg : "download fail");
            }

        }

        private final void saveFile() {
            // Running count of bytes written, compared with total to work out progress and
            // completion.
            long allSize = 0L;
            FileOutputStream out = null;
            byte[] buf = new byte[1024];
            InputStream is = this.mData.byteStream();
            // OkHttp gives -1 when the length is unknown. With total 2048 read in 1024-byte
            // chunks, the first pass gives 50 and the second 100, which sets isSuccess.
            long total = this.mData.contentLength();

            try {
                out = new FileOutputStream(this.mFile);

                int read;
                while ((read = is.read(buf)) != -1) {
                    out.write(buf, 0, read);
                    allSize += read;
                    // Progress is reported on the save thread, not through the handler, and only
                    // when the length is known. The percent is an integer: 512 of 2048 bytes
                    // gives 100*512/2048 = 25.
                    OnFileOprateListener listener = DownloadManager.this.mListener;
                    if (listener != null && total > 0) {
                        listener.onDownloadProgress((int)(100L * allSize / total));
                    }

                    // isSuccess becomes true when the floored percentage equals 100, meaning all
                    // contentLength bytes have been read.
                    if (total > 0 && (int)(100L * allSize / total) == 100) {
                        DownloadManager.this.isSuccess = true;
                    }
                }
                // Without a known length (-1 or 0), the whole body is read once the stream ends.
                if (total <= 0) {
                    DownloadManager.this.isSuccess = true;
                }
            } catch (Exception e) {
                // Any exception ends the copy and its text goes to mErrorMsg for run(); isSuccess
                // stays false unless the full length was already reached.
                DownloadManager.this.mErrorMsg = e.toString();
            } finally {
                // Close failures are ignored so they cannot change the result the copy already
                // recorded.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }

            }

        }
    }

    public static final class Companion {
        public final DownloadManager getInstance() {
            return DownloadManager.DownloadManagerHandler.INSTANCE.getSDownloadManager();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
