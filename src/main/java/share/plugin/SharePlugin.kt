/*
 * Exposes sharing to Flutter over a method channel by passing calls to the UMeng share SDK. Either
 * attach path, static registerWith or onAttachedToEngine, stores the application context and makes
 * this object the channel's handler. The activity path then supplies the Activity that
 * installation checks and shares need, and registers for activity results. onMethodCall sends
 * "isInstall", "shareInit" and "shareToPlatform" to the SDK or the clipboard. shareInit supplies
 * the keys, so it normally runs before any share, and onDetachedFromEngine releases the SDK and
 * drops the context and channel.
 */
package share.plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Bridges the "mix.galnetra.com/share" method channel to the UMeng share SDK. It supports both the
 * registrar-based and the binding-based plugin registration.
 */
class SharePlugin : FlutterPlugin, PluginRegistry.ActivityResultListener, MethodChannel.MethodCallHandler,
    ActivityAware {

    /**
     * Non-null only between attachToEngine and onDetachedFromEngine.
     */
    var channel: MethodChannel? = null
    /**
     * Set by registerWith, onAttachedToActivity or onReattachedToActivityForConfigChanges; reading
     * it before any of these throws, so "isInstall" and share calls need an attached activity.
     */
    lateinit var activity: Activity
    /**
     * Always the application context on both attach paths, which lets shareInit cast it to
     * Application; it is null again after engine detach.
     */
    var mContext: Context? = null
    private val REQUEST_CODE = 1000


    companion object {
        /**
         * Registrar path: the activity is set before the channel is attached, because the method
         * handlers read the lateinit activity; activity results reach the plugin as on the binding path.
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = SharePlugin()
            plugin.activity = registrar.activity()
            plugin.attachToEngine(
                registrar.context().applicationContext,
                registrar.messenger()
            )
            registrar.addActivityResultListener(plugin)

        }
    }


    /**
     * Replaces the system clipboard's primary clip with url as plain text.
     */
    @SuppressLint("NewApi")
    private fun copyContent(url: String?) {
        // The cast throws if mContext is null, so this works only while the engine is attached.
        val mClipboard =
            mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClip = ClipData.newPlainText("", url)
        mClipboard.primaryClip = mClip
    }

    /**
     * Shared by both registration paths, so the handler and stored context are set up the same way
     * whichever path runs.
     */
    private fun attachToEngine(
        mContext: Context,
        messenger: BinaryMessenger
    ) {
        this.mContext = mContext
        this.channel =
            MethodChannel(messenger, "mix.galnetra.com/share")
        channel!!.setMethodCallHandler(this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Hands every activity result to the UMeng SDK, so the platform apps' share results reach
        // their listeners. It claims none, so other plugins' listeners still get theirs.
        UMShareAPI.get(this.activity).onActivityResult(requestCode, resultCode, data)
        return false
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        attachToEngine(flutterPluginBinding.applicationContext, flutterPluginBinding.binaryMessenger)
    }

    /**
     * Releases the SDK before clearing mContext, because the release call still needs the context;
     * nulling the handler stops further calls from reaching this object.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        UMShareAPI.get(this.mContext).release();
        mContext = null
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * Each handled branch replies exactly once through result, or hands result on to the share
     * path, and unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isInstall" -> {
                val platform = call.argument<String>("platform")
                var canInstall = false

                // Maps the Dart platform name to a SHARE_MEDIA value and asks the SDK whether that
                // app is installed; for example "SharePlatformQQ" checks SHARE_MEDIA.QQ, while an
                // unknown name such as "SharePlatformCopyUrl" yields false with no SDK call.
                canInstall = when (platform) {
                    "SharePlatformWeChat" -> {
                        UMShareAPI.get(this.mContext).isInstall(activity!!, SHARE_MEDIA.WEIXIN)
                    }
                    "SharePlatformDingDing" -> {
                        UMShareAPI.get(this.mContext).isInstall(activity!!, SHARE_MEDIA.DINGTALK)
                    }
                    "SharePlatformQQ" -> {
                        UMShareAPI.get(this.mContext).isInstall(activity!!, SHARE_MEDIA.QQ)
                    }
                    else -> {
                        false
                    }
                }
                if (canInstall) {
                    result.success(true)
                } else {
                    result.success(false)
                }
                return
            }

            "shareInit" -> {
                // Keys arrive as nullable strings; a missing argument is passed on as null.
                val umengAppKey = call.argument<String>("umengAppkey")
                val wxAppKey = call.argument<String>("wxAppKey")
                val wxAppSecret = call.argument<String>("wxAppSecret")
                val dingAppKey = call.argument<String>("dingAppKey")
                val qqAppKey = call.argument<String>("qqAppKey")
                val qqAppSecret = call.argument<String>("qqAppSecret")
                // The channel-name string is reused as the SDK's channel argument, and no push
                // secret is given.
                UMConfigure.init(
                    mContext as Application,
                    umengAppKey,
                    "mix.galnetra.com/share",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    null
                )
                // Registers each platform's keys with the SDK, so later shares on that platform
                // use them.
                PlatformConfig.setWeixin(wxAppKey, wxAppSecret)
                PlatformConfig.setDing(dingAppKey)
                PlatformConfig.setQQZone(qqAppKey, qqAppSecret)

                // QQ shares use this fixed file-provider authority rather than one built from the
                // running app's package.
                PlatformConfig.setQQFileProvider("com.xhzy.shareflutter.fileprovider")
                UMConfigure.setLogEnabled(false)
                UMConfigure.setProcessEvent(true)
                result.success("shareInitSuccess")
                return
            }

            "shareToPlatform" -> {
                val platform = call.argument<String>("platform")
                val title = call.argument<String>("title")
                val content = call.argument<String>("content")
                val url = call.argument<String>("url")
                val image = call.argument<ByteArray>("image")
                // Reads the same "platform" argument as platform, so the key that picks a branch
                // and the name passed to shareAction are always equal.
                val platformKey = call.argument<String>("platform")
                // The three app platforms share one path; for example "SharePlatformCopyUrl" only
                // copies the url and replies "success", and "Foo" replies error("shareFailed", "no
                // share to platform Foo", "Foo").
                when (platformKey) {
                    "SharePlatformWeChat" -> {
                        shareAction(
                            activity!!,
                            platform,
                            result,
                            call,
                            url,
                            title,
                            content,
                            image
                        )
                    }
                    "SharePlatformDingDing" -> {
                        shareAction(
                            activity!!,
                            platform,
                            result,
                            call,
                            url,
                            title,
                            content,
                            image
                        )
                    }
                    "SharePlatformQQ" -> {
                        shareAction(
                            activity!!,
                            platform,
                            result,
                            call,
                            url,
                            title,
                            content,
                            image
                        )
                    }
                    "SharePlatformCopyUrl" -> {
                        copyContent(call.argument("url"))
                        result.success("success")
                    }
                    else -> {
                        result.error("shareFailed", "no share to platform $platform", platform)
                    }
                }
                return
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>?, grantResults: IntArray?) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults?.size!! > 0) {
                // the first result is read but not acted upon
                val firstResult = grantResults[0]
            }
        }
    }


    /**
     * Builds a web link share with title, description and a thumbnail, then starts it on the
     * chosen platform; the reply to result is left to the callback rather than sent here.
     */
    private fun shareAction(
        activity: Activity?,
        platform: String?,
        result: MethodChannel.Result,
        call: MethodCall,
        url: String?,
        title: String?,
        content: String?,
        byteArray: ByteArray?
    ) {


        // Same name-to-media mapping as in "isInstall"; a name outside the three leaves media
        // null.
        var media: SHARE_MEDIA? = null
        when (platform) {
            "SharePlatformWeChat" -> media = SHARE_MEDIA.WEIXIN
            "SharePlatformDingDing" -> media = SHARE_MEDIA.DINGTALK
            "SharePlatformQQ" -> media = SHARE_MEDIA.QQ
        }
        val web = UMWeb(url)
        // Uses the caller's image bytes as the thumbnail when given, otherwise the bundled
        // ic_magic drawable.
        val umImage =
            if (byteArray != null) UMImage(this.mContext, byteArray) else UMImage(
                this.mContext,
                R.drawable.ic_magic
            )
        web.title = title
        web.description = content
        web.setThumb(umImage)
        // Since onMethodCall reaches this only from the three platform branches with a non-null
        // activity, media is always set and the callback is always created.
        var callback: UMShareListener? = null
        if (activity != null && media != null) {
            callback = ShareCallback(activity, media, result)
        }
        ShareAction(activity)
            .withMedia(web)
            .setPlatform(
                media
            )
            .setCallback(callback).share()
    }

    /**
     * Registers for activity results so that onActivityResult can forward share results from other
     * apps to the SDK.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding!!.activity
        binding.addActivityResultListener(this)
    }

    /**
     * Leaves the old activity stored; onReattachedToActivityForConfigChanges replaces it with the
     * new one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Takes the recreated activity and registers the result listener on the new binding.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding!!.activity
        binding.addActivityResultListener(this)
    }

    /**
     * Keeps the last activity reference after detach, since nothing here clears it.
     */
    override fun onDetachedFromActivity() {
    }
}
