// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher), not served: an error the pusher reports.
package com.alivc.live.pusher;

public final class AlivcLivePushError {
    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
