/*
 * Bridges Flutter calls to Android services: media-library inserts, media size and duration
 * probes, calendar events, the soft keyboard, logging, native page launch and APK install.
 * Attaching to the engine stores the application context in a shared companion field and opens a
 * method channel and an event channel, and onMethodCall dispatches each call by its method name.
 * Attaching to an activity stores the binding that the keyboard and install paths read, creates
 * installApk and registers an activity result listener. Calls that need the context or the
 * activity only work between the matching attach and detach.
 */
package app.media.flutter

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.IOException

class FlutterMgcPlugin: FlutterPlugin, ActivityAware, MethodCallHandler {


    val TAG = "MAGIC_APP"

    companion object {
        /**
         * Shared by every instance and exposed to Java as getContext(); set in setupChannels and
         * cleared in onDetachedFromEngine, so handlers read it with ?. or !!.
         */
        @get:JvmName("getContext")
        var mContext: Context? = null
    }

    /**
     * Assigned only in onAttachedToActivity; an install call before that throws, and the
     * installApk branch reports that as an error.
     */
    lateinit var installApk: InstallApk
    var eventSink: EventSink? = null
    private var activityBinding: ActivityPluginBinding? = null
    private var mChannel: MethodChannel? = null

    /**
     * Replies true at once, before any loading happens, so the reply carries no list;
     * MusicListLoader gets this plugin and runs on a new thread.
     */
    private fun handlerGetMusicList(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
        val musicListLoader = MusicListLoader(this)
        val loadMusicListThread = Thread(musicListLoader)
        loadMusicListThread.start()
    }

    /**
     * Registers an existing video file in the external MediaStore video collection, and replies 1
     * whether the file exists or not and whether the insert succeeds.
     */
    private fun saveToPhotoAlbumWithPath(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val path = call.argument<String>("videoPath")
        val width = call.argument<Int>("videoWidth") ?: 0
        val height = call.argument<Int>("videoHeight") ?: 0
        // Any Number is accepted and widened to Long; 0 means the caller gave no duration.
        var duration = (call.argument<Number>("duration") ?: 0).toLong()
        Log.i(TAG, "videoPath:$path" + "   videoWidth:$width" + "   videoHeight:$height"
                + " duration:$duration")

        val videoFile = File(path)
        if (videoFile.exists()) {
            val values = ContentValues()
            val currentTime = System.currentTimeMillis()
            values.put(MediaStore.Video.Media.TITLE, videoFile.name)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
            // These two columns take seconds while DATE_TAKEN below takes milliseconds, e.g.
            // 12,345 ms becomes 12.
            values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000)
            values.put(MediaStore.Video.Media.DATE_ADDED, currentTime / 1000)
            // From Android 10 the media provider refuses a written DATA path and names the file
            // itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
            }
            values.put(MediaStore.Video.Media.SIZE, videoFile.length())
            values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime)

            // With no duration given, MediaPlayer probes the file; an IOException leaves duration
            // at 0, and release runs on every path.
            if (duration == 0L) {
                val player = MediaPlayer()
                try {
                    player.setDataSource(path)
                    player.prepare()
                    duration = player.duration.toLong()
                } catch (e: IOException) {
                } finally {
                    player.release()
                }
            }
            // A zero duration leaves the column unset rather than writing 0.
            if (duration > 0) {
                values.put(MediaStore.Video.Media.DURATION, duration)
            }
            // Width and height are written only above API 16, as given by the caller, with 0 when
            // absent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                values.put(MediaStore.MediaColumns.WIDTH, width)
                values.put(MediaStore.MediaColumns.HEIGHT, height)
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")

            // Skipped when no context is attached; the returned Uri is not used.
            mContext?.contentResolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }
        result.success(1)
    }

    /**
     * Maps the level name to the matching MyLog call; any other level drops the message.
     */
    private fun writeLog(level: String, msg: String) {
        when (level) {
            "info" -> {
                MyLog.i(TAG, msg)
            }
            "warn" -> {
                MyLog.w(TAG, msg)
            }
            "debug" -> {
                MyLog.d(TAG, msg)
            }
            "error" -> {
                MyLog.e(TAG, msg)
            }
            "verbose" -> {
                MyLog.v(TAG, msg)
            }
            else -> {}
        }
    }

    private fun handlerDeleteSubscribeLive(call: MethodCall, result: MethodChannel.Result) {
        val eventId = call.argument<String>("eventId")

        if (eventId != null) {
            // toLong throws NumberFormatException for a non-numeric id.
            CalendarUtil.deleteCalendarEvent(mContext, eventId.toLong())
            result.success(true)
        } else {
            result.success(false)
        }
    }

    /**
     * The old binding stays until onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannels(binding.applicationContext,
                binding.binaryMessenger)
    }

    /**
     * Clears the shared context, so later calls that read mContext get null.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        mContext = null;
        mChannel?.setMethodCallHandler(null);
        mChannel = null;
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "notifyCookieChanged") {
            return;
        }
        else if (call.method == "notifyHostChanged") {
            return;
        }
        else if (call.method == "getMusicList") {
            Log.i(TAG, "getMusicList")
            handlerGetMusicList(call, result);
        }
        else if (call.method == "flutterLog") {
            // The Dart side must send the level under the key "levle"; true is returned even when
            // level or msg is missing and nothing is logged.
            val level: String? = call.argument("levle");
            val msg: String? = call.argument("msg");
            if (msg != null && level != null) {
                writeLog(level, msg);
            }
            result.success(true);
        }
        else if (call.method == "subscribeLive") {
            Log.i(TAG, "subscribeLive")
            handlerSubscribeLive(call, result);
        }
        else if (call.method == "showKeyboard") {
            // Uses the application context's input manager; the target view is the activity's
            // decor view, which is null when no activity is attached.
            val imm: InputMethodManager =
                mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            val v: View? = activityBinding?.activity?.window?.peekDecorView();
            imm.showSoftInput(v, 0)
            result.success(null);
        }
        else if (call.method == "hideKeyboard") {
            val imm: InputMethodManager =
                mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            val v = activityBinding?.activity?.window?.peekDecorView();
            // Hiding needs the decor view's window token, so it is skipped without an activity;
            // the reply is null either way.
            if (v != null) {
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            result.success(null);
        }
        else if (call.method == "deleteSubscribeLive") {
            Log.i(TAG, "subscribeLive")
            handlerDeleteSubscribeLive(call, result);
        }
        else if (call.method == "saveToPhotoAlbumWithPath"){
            saveToPhotoAlbumWithPath(call, result)
        }
        else if(call.method == "pushToNativePage"){
            // Only a missing or empty pageUrl gives an error; a URL with no registered handler
            // still replies "success" without opening a page, and "args" must be present because
            // of !!.
            if (call.hasArgument("pageUrl")) {
                val pageUrl = call.argument<String>("pageUrl")
                if(!TextUtils.isEmpty(pageUrl)) {
                    PageRegistry.pageHandlers[pageUrl]?.invoke(mContext!!, call.argument<HashMap<String, Any>>("args")!!)
                    result.success("success");
                    return
                }
            }
            result.error("noPageUrl", "pushToNativePage needs a pageUrl", null)
        }
        else if(call.method == "getMediaInfo"){
            val path = call.argument<String>("mediaPath");
            // A missing isVideo flag treats the file as a video.
            val isVideo = call.argument<Boolean>("isVideo") ?: true
            if (isVideo) {
                val retriever = MediaMetadataRetriever();
                retriever.setDataSource(path)

                // Metadata values come back as strings; rotation is in degrees and duration in
                // milliseconds. A key the file lacks reads as 0.
                val height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?.toInt() ?: 0
                val width =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?.toInt() ?: 0
                val rotation =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                        ?.toInt() ?: 0
                val duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toInt() ?: 0
                // Released before replying; the map holds Ints, with 0 for any key the file lacks.
                retriever.release()
                val map = HashMap<String, Any>();
                map["height"] = height;
                map["width"] = width;
                map["rotation"] = rotation;
                map["duration"] = duration;

                result.success(map);
            } else {
                // inJustDecodeBounds reads only the image header, so no bitmap is allocated; if
                // decoding fails the out sizes stay -1, e.g. width -1 for a missing file.
                val option = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(path, option)
                val map = HashMap<String, Any>();
                map["height"] = option.outHeight;
                map["width"] = option.outWidth;

                result.success(map);
            }


        }
        else if (call.method == "installApk") {
            val filePath: String? = call.argument("filePath")
            val appId: String? = call.argument("appId")
            Log.d("android plugin", "installApk " + filePath + " " + appId)
            try {
                // A null activity or filePath is passed through to InstallApk unchanged.
                installApk.install(activityBinding?.activity, filePath, appId)
                result.success("Success")
            } catch (t: Throwable) {
                // Any Throwable, including an uninitialized installApk, becomes an error whose
                // code is the exception's simple class name.
                result.error(t.javaClass.simpleName, t.message, null)
            }
        } else {
            result.notImplemented()
        }
    }

    private fun setupChannels(context: Context, messenger: BinaryMessenger?) {
        mContext = context;
        // The method channel name must match the one the Dart side uses; the handler is this
        // plugin's onMethodCall.
        mChannel = MethodChannel(messenger, "com.galnetra.magic/flutter_mgc_util");
        mChannel?.setMethodCallHandler(this);
        val eventChannel = EventChannel(messenger, "com.galnetra.magic/flutter_mgc_util/eventChannel")
        // PluginEventListener receives the plugin itself, so it can reach the plugin's members
        // such as eventSink.
        eventChannel.setStreamHandler(PluginEventListener(this))
    }

    private fun handlerSubscribeLive(call: MethodCall, result: MethodChannel.Result) {
        val startTime = call.argument<Long>("liveStartTime")
        val endTime = call.argument<Long>("liveEndTime")
        val title = call.argument<String>("liveTitle")
        val desc = call.argument<String>("liveDescription")
        val remindBefore = call.argument<Int>("previousMinutes")

        // Needs a positive start time; endTime and previousMinutes must then be present or !!
        // throws, and the reply is the calendar event id as a string, later passed to
        // deleteSubscribeLive.
        if (startTime != null && startTime > 0) {
            val eventId = CalendarUtil.addCalendarEvent(mContext, title, desc, startTime, endTime!!, remindBefore!!)
            result.success(eventId.toString())
        } else {
            // Replies false when the start time is missing or not positive.
            result.success(false)
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        // A fresh InstallApk replaces any earlier one on each attach.
        installApk = InstallApk()
        // Registers a result listener that holds both the plugin and the binding, so activity
        // results reach this plugin.
        binding!!.addActivityResultListener(ActivityResultHandler(this, binding))
    }
}
