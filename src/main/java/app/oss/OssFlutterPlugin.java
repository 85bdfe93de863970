package app.oss;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The OSS upload plugin on the method channel mix.galnetra.com/Oss: one method per
 * OssClientHandler entry. init takes the UploadConfig fields and useAKSK; upload and resumeUpload
 * take id, ossFileName, filePath and fileId; cancelWithFileId takes id. Its companion holds the
 * application context that init makes the OSS client with.
 */
public final class OssFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private BinaryMessenger messenger;
    private OssClientHandler handler;

    @Override
    public void onAttachedToEngine(@NotNull FlutterPluginBinding binding) {
        Companion.setContext(binding.getApplicationContext());
        messenger = binding.getBinaryMessenger();
        handler = OssClientHandler.Companion.getInstance(binding.getApplicationContext());
        channel = new MethodChannel(messenger, "mix.galnetra.com/Oss");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NotNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
        switch (call.method) {
            case "init":
                UploadConfig ossModel = new UploadConfig(call.argument("id"), call.argument("endPoint"),
                        call.argument("bucketName"), call.argument("accessKeyId"), call.argument("accessKeySecret"),
                        call.argument("securityToken"), call.argument("uploadDir"));
                result.success(handler.init(ossModel, messenger, Boolean.TRUE.equals(call.argument("useAKSK"))));
                return;
            case "upload":
                handler.upload(call.argument("id"), call.argument("ossFileName"), call.argument("filePath"), call.argument("fileId"));
                break;
            case "resumeUpload":
                handler.resumeUpload(call.argument("id"), call.argument("ossFileName"), call.argument("filePath"), call.argument("fileId"));
                break;
            case "cancelWithFileId":
                handler.cancelWithFileId(call.argument("id"));
                break;
            case "cancelAll":
                handler.cancelAll();
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    public static final class Companion {
        @Nullable
        public final Context getContext() {
            return OssFlutterPlugin.context;
        }

        public final void setContext(@Nullable Context context) {
            OssFlutterPlugin.context = context;
        }
    }

    @Nullable
    private static Context context;
    public static final Companion Companion = new Companion();
}
