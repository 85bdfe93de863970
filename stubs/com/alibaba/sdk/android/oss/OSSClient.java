// Stand-in for the Aliyun OSS SDK's OSSClient: uploads files over HTTP to the endpoint, the object
// at <endpoint>/<bucket>/<key>, on a background thread, telling the request's progress callback the
// bytes sent and the completed callback how it ended.
// A put sends the file in one PUT. A resumable upload starts a multipart upload (POST ?uploads
// answers its id), PUTs each part (?partNumber=N&uploadId=ID) and completes it (POST ?uploadId=ID);
// a record in the request's folder (the upload id and the parts sent) lets a later upload of the
// same unchanged file to the same object continue. The credentials are not checked.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.alibaba.sdk.android.oss.model.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Each upload runs as a Work body on one shared daemon pool, and start turns its outcome into one
 * callback: a ServiceException for an error status, or a ClientException marked cancelled when the
 * task was. Both upload paths stream the file through fileBody, which checks for cancelling before
 * each 64 KB chunk and reports progress after it.
 */
public class OSSClient {
    private static final long PART_SIZE = 256 * 1024;
    private static final int CHUNK_SIZE = 64 * 1024;
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "oss-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final String endpoint;

    /**
     * Here the context and the credential provider are ignored and no request is signed, unlike
     * the SDK's client, which signs each request with the provider's credentials.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
    }

    public OSSAsyncTask asyncPutObject(PutObjectRequest request,
                                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return start(request, callback, new PutObjectResult(), task -> {
            File file = existingFile(request);
            send(task, new Request.Builder().url(objectUrl(request).build())
                    .put(fileBody(task, request, file, 0, file.length())));
        });
    }

    public OSSAsyncTask asyncResumableUpload(ResumableUploadRequest request,
                                             OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        return start(request, callback, new ResumableUploadResult(), task -> {
            File file = existingFile(request);
            String upload = request.getBucketName() + "/" + request.getObjectKey() + "\n" + file.getAbsolutePath()
                    + "\n" + file.length() + "\n" + file.lastModified();
            File record = new File(request.getRecordDirectory(),
                    UUID.nameUUIDFromBytes(upload.getBytes(StandardCharsets.UTF_8)) + ".record");
            Properties sent = new Properties();
            if (record.isFile()) {
                try (InputStream in = new FileInputStream(record)) {
                    sent.load(in);
                }
            }
            try {
                String uploadId = sent.getProperty("uploadId");
                if (uploadId == null) {
                    // Here the whole answer body is taken as the upload id, unlike OSS, whose
                    // initiate answer is XML carrying an UploadId element.
                    uploadId = send(task, new Request.Builder()
                            .url(objectUrl(request).addQueryParameter("uploads", null).build())
                            .post(RequestBody.create(null, new byte[0])));
                    sent.setProperty("uploadId", uploadId);
                    save(record, sent);
                }
                for (long offset = 0; offset < file.length(); offset += PART_SIZE) {
                    String part = String.valueOf(offset / PART_SIZE + 1);
                    if (sent.containsKey("part." + part)) {
                        continue;
                    }
                    send(task, new Request.Builder()
                            .url(objectUrl(request).addQueryParameter("partNumber", part)
                                    .addQueryParameter("uploadId", uploadId).build())
                            .put(fileBody(task, request, file, offset, Math.min(PART_SIZE, file.length() - offset))));
                    sent.setProperty("part." + part, "sent");
                    save(record, sent);
                }
                // Here the completion is sent with an empty body, unlike OSS, which expects the
                // XML list of part numbers and their ETags.
                send(task, new Request.Builder()
                        .url(objectUrl(request).addQueryParameter("uploadId", uploadId).build())
                        .post(RequestBody.create(null, new byte[0])));
            } catch (IOException e) {
                if (task.isCanceled() && request.getDeleteUploadOnCancelling()) {
                    record.delete();
                }
                throw e;
            }
            record.delete();
        });
    }

    private interface Work {
        void run(OSSAsyncTask task) throws IOException, ServiceException;
    }

    private static <R, T> OSSAsyncTask start(R request, OSSCompletedCallback<R, T> callback, T result, Work work) {
        OSSAsyncTask task = new OSSAsyncTask();
        EXECUTOR.execute(() -> {
            try {
                work.run(task);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
                return;
            } catch (IOException | RuntimeException e) {
                boolean canceled = task.isCanceled();
                callback.onFailure(request, new ClientException(canceled ? "The upload was cancelled" : e.getMessage(), e, canceled), null);
                return;
            }
            callback.onSuccess(request, result);
        });
        return task;
    }

    private static File existingFile(UploadRequest<?> request) throws FileNotFoundException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new FileNotFoundException("The file to upload does not exist: " + request.getUploadFilePath());
        }
        return file;
    }

    private HttpUrl.Builder objectUrl(UploadRequest<?> request) {
        return HttpUrl.get(endpoint.contains("://") ? endpoint : "https://" + endpoint).newBuilder()
                .addPathSegment(request.getBucketName()).addPathSegments(request.getObjectKey());
    }

    /** Runs the request as the task's call; the answer's body, or a ServiceException for an error status. */
    private static String send(OSSAsyncTask task, Request.Builder request) throws IOException, ServiceException {
        Call call = HTTP.newCall(request.build());
        task.setCall(call);
        try (Response response = call.execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ServiceException("HTTP " + response.code() + ": " + body);
            }
            return body;
        }
    }

    /** length bytes of the file from offset, telling the progress callback the file's bytes sent so far. */
    private static <T extends UploadRequest<T>> RequestBody fileBody(OSSAsyncTask task, T request, File file,
                                                                    long offset, long length) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[CHUNK_SIZE];
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.seek(offset);
                    for (long written = 0; written < length; ) {
                        if (task.isCanceled()) {
                            throw new IOException("Canceled");
                        }
                        int read = in.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                        if (read < 0) {
                            throw new IOException("The file got shorter: " + file);
                        }
                        sink.write(buffer, 0, read);
                        sink.flush();
                        written += read;
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, offset + written, file.length());
                        }
                    }
                }
            }
        };
    }

    private static void save(File record, Properties sent) throws IOException {
        record.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(record)) {
            sent.store(out, null);
        }
    }
}
