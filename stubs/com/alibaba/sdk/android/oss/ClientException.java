// Stand-in for the Aliyun OSS SDK's ClientException: a failure on the client's side (a missing
// file, a broken connection, or a cancelled task).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    private final boolean canceledException;

    public ClientException(String message, Throwable cause, boolean canceledException) {
        super(message, cause);
        this.canceledException = canceledException;
    }

    /** True when the task was cancelled. */
    public boolean isCanceledException() {
        return canceledException;
    }
}
