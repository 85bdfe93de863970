/*
 * Bridges the plugin's method channel to a native media library. onMethodCall handles plugin-wide
 * work itself: media probing, frame and cover capture, audio extraction, volume scans, SVG
 * rendering and combining a window into an output file. It sends any other method, keyed by
 * textureId, to dispatchPlayerMethod and a PlayerInstance, which drives a MagicPreview on a
 * Flutter texture. Several slow jobs answer at once and report later through event channels,
 * posting back to the main looper before they touch a sink or the combines array. registerWith
 * must run first, because it sets the static mContext that combining reads.
 */
package video.player.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galnetra.magic.MAudio;
import com.galnetra.magic.MWindow;
import com.galnetra.magic.MagicCombine;
import com.galnetra.magic.MagicJni;
import com.galnetra.magic.MagicPreview;
import com.galnetra.magic.MediaInfo;
import com.galnetra.magic.util.Logger;
import com.galnetra.magic.util.MagicUtil;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MMixSubtitleView;
import com.galnetra.mix.videoplayer.MContext;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Android platform implementation of the VideoPlayerPlugin.
 */
public class VideoPlayerPlugin implements MethodChannel.MethodCallHandler {
 	/**
 	 * Tag passed to Logger for the memory report; it is set in the static initializer below.
 	 */
 	public static final String TAG;
	/**
	 * Live players keyed by Flutter texture id. The create method adds an entry; dispose removes
	 * one, and init and onDestroy clear them all.
	 */
	public final LongSparseArray<PlayerInstance> players;
	/**
	 * Running combines keyed by combine id. An entry is removed on the main thread when its
	 * combine finishes, or by cancelCombine.
	 */
	public final LongSparseArray<CombineSession> combines;
	/** The id given to the last combine; ids only grow, so no two combines share one. */
	public long lastCombineId;

	/**
	 * Sink for captureFrame outcomes; it stays null until assigned, and captureFrame drops the
	 * event while it is null.
	 */
	public EventChannel.EventSink captureSink;

	/**
	 * Sink for audio extraction outcomes; an extraction that finishes while this is null sends
	 * nothing.
	 */
	public EventChannel.EventSink audioExtractSink;

	/**
	 * Sink for the volume arrays from getAudioVolumes; a scan that finishes while this is null
	 * delivers nothing.
	 */
	public EventChannel.EventSink volumesSink;

	/**
	 * Delay in ms before timeoutRunnable runs after a combine starts, unless a finishing combine
	 * has cleared mHandler first.
	 */
	public final static long combineTimeoutMs = 3000;

	public final static int defaultCount = 10;

	/**
	 * Posted on mHandler by combineCreate, and removed together with everything else on mHandler
	 * when a combine ends.
	 */
	public Runnable timeoutRunnable = new MemoryLogRunnable(this);

	/**
	 * Bound to the looper of the thread that builds the plugin, because the no-argument Handler
	 * constructor uses the current thread's looper.
	 */
	public Handler mHandler = new Handler();
    /**
     * Static context set by registerWith. The combine worker reads shared preferences through it
     * and logMemoryUsage hands it to MemoryUtil, so both need registerWith to have run.
     */
    public  static  Context  mContext;
    static {
		TAG = "E";
		System.loadLibrary("mix");
    }
    public final PluginRegistry.Registrar binding;

    /**
     * Total memory cached by logMemoryUsage; -1 means it has not been read yet.
     */
    public long totalMemory = -1;

    /**
     * Logs device and app memory figures. Total memory is fetched only on the first call and
     * reused after that, and nothing is logged when MemoryUtil returns no info.
     */
    private void logMemoryUsage(){
        MemoryUtil.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(mContext);
        if (totalMemory==-1)totalMemory = MemoryUtil.getTotalMemory();
        if (memoryInfo!=null) Logger.i(TAG,"totalMemory:"+totalMemory+"   deviceAvailMem:"+memoryInfo.deviceAvailMem+"   appUseMem:"+memoryInfo.appUseMem+"  appDistributMem:"+memoryInfo.appDistributMem);
    }

	/**
	 * Wires the three plugin-wide event channels, and each stream handler receives this plugin.
	 * Every sender checks its sink for null, so results that finish before Dart listens are lost.
	 */
	public VideoPlayerPlugin(PluginRegistry.Registrar binding) {
		this.binding = binding;
		this.players = new LongSparseArray<>();
        this.combines = new LongSparseArray<>();

		EventChannel captureChannel = new EventChannel(binding.messenger(), "mix.galnetra.com/videoPlayer/captureFrame");
		captureChannel.setStreamHandler((new CaptureFrameStreamHandler(this)));

		EventChannel audioExtractChannel = new EventChannel(binding.messenger(), "mix.galnetra.com/videoPlayer/audioExtractEvent");
		audioExtractChannel.setStreamHandler((new AudioExtractStreamHandler(this)));

		EventChannel volumesChannel = new EventChannel(binding.messenger(), "mix.galnetra.com/videoPlayer/audioVolumesEvent");
		volumesChannel.setStreamHandler((new AudioVolumesStreamHandler(this)));
	}

	/**
	 * A null js argument is answered with null at once. Otherwise the result goes to
	 * SvgFileCallback, and this method never answers it itself.
	 */
	private void createSvgFile(MethodCall call, MethodChannel.Result result) {
        String js = call.argument("js");
        if (js != null) {
            SvgRenderer.Companion.getInstance().load(this.binding.context(), js, new SvgFileCallback(this, result));
        } else {
            result.success(null);
        }
    }

    /**
     * Answers false when the audio file is missing. Otherwise it answers true before scanning, and
     * the volume array arrives later on volumesSink.
     */
    private  void getAudioVolumes(@NonNull MethodCall call, @NonNull MethodChannel.Result result){
        String audioPath = call.argument("audioPath");
        File file = new File(audioPath);
        if (!file.exists()) {
            result.success(false);
            return;
        }
        result.success(true);
        // The native scan is handed to PluginExecutors.runInBackground so the caller is not held
        // up; its array is posted back to the main looper before the sink is touched.
        PluginExecutors.runInBackground(() -> {
            double[] volumes = MagicJni.getVolumes(audioPath);
            postToMainThread(()->{
                // Dropped when Dart has not listened on the volumes channel yet.
                if (volumesSink != null) {
                    volumesSink.success(volumes);
                }
                if(volumes != null){
                    Log.i("MixVideoPlayerPlugin","volumes length:"+volumes.length);
                }else{
                    Log.i("MixVideoPlayerPlugin","volumes is null");
                }
            });
        });
    }

    /**
     * Disposes each player first and clears the array afterwards. Dispose does not remove the
     * entry, and removing entries inside this index loop would skip some.
     */
    private void disposeAllPlayers() {
		for (int i = 0; i < players.size(); i++) {
			players.valueAt(i).dispose();
		}
		players.clear();
	}

    /**
     * Delegates to postToMainThread, so the runnable is always queued and never run inline, even
     * when called on the main thread.
     */
    public static  void  runOnMainThread(Runnable  runnable){
        postToMainThread(runnable);
    }

    /**
     * Builds a Handler on the main looper for each call and posts to it. Runnables posted from one
     * thread therefore run in the order they were posted.
     */
    public static   void  postToMainThread(Runnable runnable){
        Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
        mMainThreadHandler.post(runnable);
    }

    /**
     * Disposes every player, leaving players empty.
     */
    void onDestroy() {
        disposeAllPlayers();
    }

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		TextureRegistry textures = binding.textures();
		// binding.textures() is null without a foreground activity; every method, player ones
		// included, then fails with no_activity.
		if (textures == null) {
			result.error("no_activity", "video_player plugin requires a foreground activity", null);
			return;
		}
		switch (call.method) {
			case "init":
				// Disposes and forgets every existing player before replying.
				disposeAllPlayers();
				result.success(null);
				break;
			case "create": {

				// The texture id doubles as the player key and as the suffix of the player's event
				// channel name; for example, id 3 gives a channel ending in videoEvents3.
				TextureRegistry.SurfaceTextureEntry handle = textures.createSurfaceTexture();
				BinaryMessenger messenger = binding.messenger();
				String channel_name = "mix.galnetra.com/videoPlayer/videoEvents" + handle.id();
				EventChannel eventChannel = new EventChannel(messenger, channel_name);
				Context context = binding.context();
				// The window argument is JSON text, which PlayerInstance turns into an MWindow
				// through MContext.
				String windowJsonStr = call.argument("window").toString();
				// There is no result.success here: the PlayerInstance constructor answers with the
				// texture id once its preview exists.
				PlayerInstance player = new PlayerInstance(context, eventChannel, handle, windowJsonStr,result);
				players.put(handle.id(), player);
				break;
			}
			case "startExtractAudioWithId": {
				String videoPath = call.argument("videoPath");
				String outputAudioPath = call.argument("outputAudioPath");
				// Dart's codec delivers integers as Integer or Long depending on size, so they are
				// read through Number.
				long cutStartTime = ((Number) call.argument("cutStartTime")).longValue();
				long cutEndTime = ((Number) call.argument("cutEndTime")).longValue();
				long identifier = ((Number) call.argument("identifier")).longValue();
				// Replies before extracting. The outcome is sent later on audioExtractSink, tagged
				// with identifier so Dart can match it to its request.
				result.success(null);
				Runnable runnable=()->{
					boolean isSuccess = MagicJni.extractAudio(videoPath, outputAudioPath, cutStartTime, cutEndTime);
                    postToMainThread(()->{
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("event", "audioExtract");
                        eventMap.put("message", isSuccess ? "success" : "failure");
                        eventMap.put("identifier", identifier);
                        // Dropped when Dart has not listened on the extract channel yet.
                        if (audioExtractSink != null) {
                            audioExtractSink.success(eventMap);
                        }
                    });
				};
                // Each extraction runs on a thread of its own.
                new Thread(runnable).start();
				break;
			}
            case "combineCreate": {
                String windowJsonString = call.argument("window").toString();
                String combinePath = call.argument("combinePath").toString();
                // The window is converted before the worker starts, so a malformed window fails
                // here on the calling thread rather than in the worker.
                MWindow  mWindow = MContext.toMContext(windowJsonString).toWindow();

                // Wall-clock milliseconds serve as the combine id and as the event channel suffix
                // Dart uses to subscribe; a combine created in the same millisecond as the last
                // takes the next id.
                long combineId = lastCombineId = Math.max(System.currentTimeMillis(), lastCombineId + 1);
                MagicCombine mix  = new MagicCombine();
                CombineSession session = new CombineSession(mix);
                // The ids only grow, so each new key is the largest in the array, and
                // LongSparseArray.append can add it at the end.
                combines.append(combineId, session);

                BinaryMessenger messenger = binding.messenger();
                String channel_name = "mix.galnetra.com/videoPlayer/combineEvents" + combineId;
                EventChannel eventChannel = new EventChannel(messenger, channel_name);
                // The handler gets the session, and the sends below read session.eventSink. Each
                // send checks it for null, so events sent before Dart listens are dropped.
                eventChannel.setStreamHandler((new CombineStreamHandler(this,session)));
                // Dart receives the id first and then subscribes to the channel with that suffix.
                // The initialized event posted by the worker can arrive before that and be lost.
                result.success(combineId);
                // Starts the timeout; this combine's final post removes it through
                // removeCallbacksAndMessages.
                mHandler.postDelayed(timeoutRunnable,combineTimeoutMs);
                Runnable runnable=()->{
                    postToMainThread(()->{
                        if (null != session.eventSink) {
                            HashMap<String, Object> eventMap = new HashMap<>();
                            eventMap.put("event", "initialized");
                            session.eventSink.success(eventMap);
                        }
                    });

                    // The native combine calls this with each progress value, and each value is
                    // posted to the main looper before it reaches the sink.
                    MagicCombine.ProgressCallback callback = progress -> {
                        postToMainThread(()->{
                            if (null != session.eventSink) {
                                HashMap<String, Object> eventMap = new HashMap<>();
                                eventMap.put("event", "progress");
                                eventMap.put("progress", progress);
                                session.eventSink.success(eventMap);
                            }
                        });
                    };
                    // The callback is registered before the combine starts, so progress from the
                    // very start is reported.
                    mix.registProgressCallback(callback);

                    // The FlutterSharedPreferences file with a flutter. key prefix is where
                    // Flutter's shared_preferences plugin keeps values on Android. A missing
                    // KEY_HW_ENCODE means hardware encoding is used.
                    SharedPreferences sp =   mContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                    boolean hwEncode = sp.getBoolean("flutter.KEY_HW_ENCODE",true);
                    Log.i("MixVideoPlayer","isHwEncode:"+hwEncode);
                    long startTime = System.currentTimeMillis();
                    MagicCombine.CombineStatus combineStatus;
                    // Both branches block this worker thread until the native combine returns a
                    // status, and the elapsed time is logged.
                    if (hwEncode){
                        combineStatus = mix.combineByHWCodec(mWindow, combinePath);
                        Logger.i("MixVideoPlayer","combineByHWCodec combine cost:"+(System.currentTimeMillis()-startTime));
                    }else {
                        combineStatus =  mix.combine(mWindow, combinePath);
                        Logger.i("MixVideoPlayer","combineByFFmpeg combine cost:"+(System.currentTimeMillis()-startTime));
                    }
                    MagicCombine.CombineStatus finalCombineStatus = combineStatus;
                    postToMainThread(()->{
                        //移除
                        // On the main thread, as combineCreate and cancelCombine use the array there.
                        combines.delete(combineId);
                        // Clears every pending callback and message on mHandler, which removes the
                        // pending timeoutRunnable.
                        mHandler.removeCallbacksAndMessages(null);
                        if (null != session.eventSink) {
                            HashMap<String, Object> eventMap = new HashMap<>();
                            // Any status other than SUCCESS is reported as failure.
                            eventMap.put("event", finalCombineStatus == MagicCombine.CombineStatus.SUCCESS ? "success":"failure");
                            session.eventSink.success(eventMap);
                        }
                    });
                    // Wait before detaching the stream handler
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    // Detached from this worker after the pause. Detaching it at once could run
                    // before the main thread sends the final event posted above.
                    eventChannel.setStreamHandler(null);
                };
                new Thread(runnable).start();
                break;
            }
            case "cancelCombine":{
                long combineId = ((Number) call.argument("combineId")).longValue();
                // An unknown id, or a combine that already finished, gives null and skips the
                // cancel.
                CombineSession session = combines.get(combineId);
                if (session!=null){
                    // Only asks the native combine to stop. Its worker still posts a final event,
                    // and the delete in that post then finds nothing.
                    session.combine.cancelCombine();
                }
                //移除
                combines.delete(combineId);
                // Replies with null even when the id was unknown.
                result.success(null);
                break;
            }
            case "captureFrame":{
				String mediaUrl = call.argument("mediaUrl");
				String picUrl = call.argument("picUrl");
				long position = ((Number) call.argument("position")).longValue();
				int x = ((Number) call.argument("x")).intValue();
				int y = ((Number) call.argument("y")).intValue();
				int width = ((Number) call.argument("width")).intValue();
				int height = ((Number) call.argument("height")).intValue();
				long captureId = ((Number) call.argument("captureId")).longValue();
				// Replies before the capture starts; FrameCaptureTask receives this plugin and the
				// captureId to report the outcome later.
				result.success(null);
				FrameCaptureTask captureFrame = new FrameCaptureTask(this, mediaUrl, picUrl, position, x, y, width, height, captureId);
				new Thread(captureFrame).start();
				break;
			}
			case "getMediaDuration":{
				String mediaUrl = call.argument("mediaUrl");
				// Runs the native probe on the calling thread and answers with its value directly.
				result.success(MagicJni.getMediaDuration(mediaUrl));
				break;
			}
			case "getMediaInfo":{
				String mediaPath = call.argument("mediaPath");
				// Probes synchronously on the calling thread, then copies the fields into the
				// reply map.
				MediaInfo  mediaInfo =  MagicJni.getMediaInfo(mediaPath);

				Map<String, Object> res = new HashMap<>();
				res.put("width",mediaInfo.getWidth());
				res.put("height",mediaInfo.getHeight());
				res.put("duration",mediaInfo.getDuration());
				res.put("rotation",mediaInfo.getRotation());
				res.put("alpha",mediaInfo.isAlpha());
				res.put("fps",mediaInfo.getFps());

				result.success(res);
				break;
			}
			case "initMixConfig": {
                boolean hwDecode = call.argument("hwDecode");
                boolean hwEncode = call.argument("hwEncode");
                // The native side is configured with the decode flag only.
                MagicJni.initMix(hwDecode);
                result.success(null);
                break;
            }
            case "initMixLog": {
                String logDir = call.argument("logDir");
                String logSuffix = call.argument("logSuffix");
                String  crashPath = call.argument("crashPath");
                MagicJni.initCLog(logDir,logSuffix,crashPath);
                result.success(null);
                break;
            }
            case "makeCoverWithMixWindow": {
                // Here the window is read as a String argument, whereas combineCreate calls
                // toString() on it.
                String windowJsonString = call.argument("window");
                String outputPath = call.argument("outputPath");
                long position = ((Number) call.argument("snapshotTime")).longValue();
                MWindow mWindow = MContext.toMContext(windowJsonString).toWindow();
                // Unlike extraction, combine and frame capture, this call is answered only after
                // the capture, with its boolean posted back to the main looper.
                Runnable runnable=()->{
                    boolean captured = MagicJni.captureFrame(mWindow,outputPath,position);
                    postToMainThread(()->{
                        result.success(captured);
                    });
                };
                new Thread(runnable).start();
                break;
            }
            case "captureSvgImage": {
                String svgInfo = call.argument("svgString");
                String outputPath = call.argument("imagePath");
                long position = ((Number) call.argument("seekTime")).longValue();
                // The task holds result and answers the call itself; nothing in this case replies.
                SvgImageCaptureTask captureTask = new SvgImageCaptureTask(
                        this,
                        svgInfo,
						outputPath,
                        position,
                        result
                );
                new Thread(captureTask).start();
                break;
            }
            case "initSvgRender": {
                final String svgFilePath = call.argument("renderUrl");
                SvgRenderer.Companion.getInstance().load(this.binding.context(), svgFilePath,new SvgInitCallback(this, result));
                // return has the same effect as break here, because nothing follows the switch.
                // SvgInitCallback answers true once loading finishes.
                return;
            }
            case "reloadRender": {
                final String svgFilePath = call.argument("renderUrl");
                // SvgReloadCallback answers true once the reload finishes.
                SvgRenderer.Companion.getInstance().reload(this.binding.context(), svgFilePath,new SvgReloadCallback(this, result));
                break;
            }
            case "createSvgFile": {
                createSvgFile(call, result);
                break;
            }
			case "setOrUpdateFontMap":
				final Map<String, String> fontMap = call.argument("fontMap");
				// A null or empty map leaves the native font map untouched, yet the call still
				// gets true.
				if (fontMap != null && fontMap.size() > 0) {
					MagicJni.setFontMap(fontMap);
				}
				result.success(true);
				break;
			case "getAudioVolumes":{
                getAudioVolumes(call,result);
				break;
			}
            default:{
                // Every name not matched above is treated as a player method and needs a
                // textureId.
                long textureId = ((Number) call.argument("textureId")).longValue();
                PlayerInstance player = players.get(textureId);
                // An id that was disposed or never created gets an error instead of reaching
                // dispatchPlayerMethod.
                if (player == null) {
                    result.error(
                            "Unknown textureId",
                            "No video player associated with texture id " + textureId,
                            null);
                    return;
                }

                dispatchPlayerMethod(call, result, textureId, player);
            }
		}
	}

    /**
     * Runs one player command on the calling thread and answers it. A name matched by neither
     * switch ends in notImplemented, but only after a valid textureId was found.
     */
    private void  dispatchPlayerMethod(@NonNull MethodCall call, @NonNull MethodChannel.Result result,long textureId, PlayerInstance player){
        switch (call.method) {
            case "setLooping":
                // setLooping only stores the flag; it takes effect at the next play.
                player.setLooping(call.argument("looping"));
                result.success(null);
                break;
            case "play":
                player.play();
                result.success(null);
                break;
            case "pause":
                player.pause();
                result.success(null);
                break;
            case "seekTo":
                // The location is narrowed to int before seeking.
                player.seekTo(((Number) call.argument("location")).intValue());
                result.success(null);
                break;
            case "position":
                // Answers with the preview's current position as a long.
                result.success(player.getPosition());
                break;
            // Rebuilds the preview on the same surface from a new window. It then answers with the
            // new total duration and the new window's configured size, not the size from create.
            case "reset":{
                String windowJsonStr = call.argument("window").toString();
                MWindow mWindow = MContext.toMContext(windowJsonStr).toWindow();
                final boolean pause = call.argument("pause");
                long position = ((Number) call.argument("position")).longValue();
                player.resetPreview(mWindow,position,pause);
                Map<String, Object> res = new HashMap<>();
                res.put("duration",player.totalDuration());
                res.put("width",mWindow.getConfig().getWidth());
                res.put("height",mWindow.getConfig().getHeight());
                result.success(res);
                break;
            }
            case "resetSubtitles":{
                String windowJsonStr = call.argument("window");
                MWindow mWindow = MContext.toMContext(windowJsonStr).toWindow();
                player.resetSubtitles(mWindow);
                result.success(null);
                break;
            }
            case "resetSvgSubtitles":{
                String windowJsonStr = call.argument("window");
                MWindow mWindow = MContext.toMContext(windowJsonStr).toWindow();
                player.resetSvgSubtitles(mWindow);
                result.success(null);
                break;
            }
            case "changeVolumes":{
                // Keys stay as Number here because Dart's codec can give Integer or Long;
                // setVolumeChange converts them.
                Map<Number, Double> volumeMap = call.argument("volumeMap");
                player.setVolumeChange(volumeMap);
                result.success(null);
                break;
            }
            case "addAttachMediaView":{
                String jsonParam = call.argument("mediaView");
                player.addAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                result.success(null);
                break;
            }
            case "addAttachMediaViews":{
                Iterable<String> iterable = call.argument("mediaViewList");
                // Each list element is a JSON string, parsed into its own MMediaView and applied
                // in list order.
                for (String jsonParam : iterable){
                    player.addAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                }
                result.success(null);
                break;
            }
            case "setAttachMediaView":{
                String jsonParam = call.argument("mediaView");
                player.setAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                result.success(null);
                break;
            }
            case "setAttachMediaViews":{
                Iterable<String> iterable = call.argument("mediaViewList");
                for (String jsonParam : iterable){
                    player.setAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                }
                result.success(null);
                break;
            }
            case "delAttachMediaView":{
                String jsonParam = call.argument("mediaView");
                player.delAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                result.success(null);
                break;
            }
            case "delAttachMediaViews":{
                Iterable<String> iterable = call.argument("mediaViewList");
                for (String jsonParam : iterable){
                    player.delAttachMediaView(MagicUtil.toMMediaView(jsonParam));
                }
                result.success(null);
                break;
            }
            case "addMixSubtitleViews":{
                Iterable<String> iterable = call.argument("mixSubtitleList");
                for (String jsonParam : iterable){
                    // A fresh Gson instance is built for each element, and each JSON string maps
                    // to one MMixSubtitleView.
                    player.addMixSubtitleView(new Gson().fromJson(jsonParam,MMixSubtitleView.class));
                }
                result.success(null);
                break;
            }
            case "setMixSubtitleViews":{
                Iterable<String> iterable = call.argument("mixSubtitleList");
                for (String jsonParam : iterable){
                    player.setMixSubtitleView(new Gson().fromJson(jsonParam,MMixSubtitleView.class));
                }
                result.success(null);
                break;
            }
            case "delMixSubtitleViews":{
                Iterable<String> iterable = call.argument("mixSubtitleList");
                for (String jsonParam : iterable){
                    player.delMixSubtitleView(new Gson().fromJson(jsonParam,MMixSubtitleView.class));
                }
                result.success(null);
                break;
            }
            case "addAudios":{
                Iterable<String> iterable = call.argument("audioList");
                for (String jsonParam : iterable){
                    // Each JSON string becomes one MAudio, added in list order.
                    player.addAudio(new Gson().fromJson(jsonParam,MAudio.class));
                }
                result.success(null);
                break;
            }
            case "setAudios":{
                Iterable<String> iterable = call.argument("audioList");
                for (String jsonParam : iterable){
                    player.setAudio(new Gson().fromJson(jsonParam,MAudio.class));
                }
                result.success(null);
                break;
            }

            case "delAudios":{
                Iterable<String> iterable = call.argument("audioList");
                for (String jsonParam : iterable){
                    player.delAudio(new Gson().fromJson(jsonParam,MAudio.class));
                }
                result.success(null);
                break;
            }

            case "refresh":
                player.refresh();
                result.success(null);
                break;

            case "dispose":
                // The player is released before its entry is removed, so a later call with the
                // same id gets Unknown textureId.
                player.dispose();
                players.remove(textureId);
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

	/**
	 * Registers the plugin's method channel and view-destroy listener.
	 *
	 * @param registrar The registrar.
	 */

    public static void registerWith(PluginRegistry.Registrar registrar){
        // mContext is set before the plugin is built, and Logger is initialised with it before any
        // logging happens.
        mContext = registrar.context();
        Logger.initLog(mContext);
        final VideoPlayerPlugin plugin = new VideoPlayerPlugin(registrar);
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "mix.galnetra.com/videoPlayer");
        // The plugin receives calls on this channel only from here on, after its constructor has
        // wired the three event channels.
        channel.setMethodCallHandler(plugin);
        registrar.addViewDestroyListener(new PlayerViewDestroyListener(plugin));
    }

    /**
     * Runs the native capture on the calling thread, then posts one event to captureSink carrying
     * captureId, picUrl and success or failure. Nothing is sent while the sink is null.
     */
    public void captureFrame(String mediaUrl, String picUrl, long position, int x, int y, int width, int height,long captureId){
		boolean captured =  MagicJni.captureFrame(mediaUrl,picUrl,position, x, y, width, height);
		postToMainThread(()->{
			if (captureSink!=null){
				HashMap<String, Object> eventMap = new HashMap<>();
				eventMap.put("captureId", captureId);
               eventMap.put("snapshotUrl",picUrl);
				eventMap.put("event", captured?"success" : "failure");
				captureSink.success(eventMap);
			}
		});
	}

    /**
     * Package-visible entry point to logMemoryUsage.
     */
    void logMemoryOnTimeout(){
	    logMemoryUsage();
    }

    /**
     * One preview per Flutter texture. It owns the texture entry, a Surface wrapping the entry's
     * SurfaceTexture, the MagicPreview drawing into it, and the event channel and relay for player
     * events.
     */
    static class PlayerInstance {
		public  final EventChannel channel;

        /**
         * A relay rather than a raw sink: PlayerEventStreamHandler sets and clears its delegate as
         * Dart listens and cancels, while the player always sends to this one object.
         */
        public  EventSinkRelay eventSink = new EventSinkRelay();
		public final  TextureRegistry.SurfaceTextureEntry textureEntry;
        /**
         * Parsed once at construction. resetPreview passes its own window to the preview and
         * leaves this field unchanged.
         */
        public  MWindow mWindow;
        public  Surface surface;
		public MagicPreview preview;
		public boolean ready = false;
		public boolean looping = false;

        /**
         * The window must be parsed before setupPreview, which builds the preview from mWindow and
         * answers result.
         */
        public PlayerInstance(Context context, EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry,
                       String windowJsonStr, @NonNull MethodChannel.Result result) {
            this.channel = eventChannel;
            this.textureEntry = textureEntry;
            this.mWindow = MContext.toMContext(windowJsonStr).toWindow();
            setupPreview(eventChannel, textureEntry,result);
        }

        /**
         * Sent during construction, before Dart has the texture id to subscribe, so whether Dart
         * sees it depends on EventSinkRelay.
         */
        private  void  sendInitializedEvent(){
            final Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", "initialized");
            event.put("duration",preview.totalDuration());
            event.put("width",mWindow.getConfig().getWidth());
            event.put("height",mWindow.getConfig().getHeight());
            eventSink.success(event);
        }

        public EventSinkRelay getEventSink(){
            return  eventSink;
        }

		public void addAttachMediaView(MMediaView mediaView){
			preview.addAttachMediaView(mediaView);
		}

		public void addAudio(MAudio audio){
            preview.addAudio(audio);
        }

        public void addMixSubtitleView(MMixSubtitleView mixSubtitleView){
			preview.addMixSubtitleView(mixSubtitleView);
		}

        public void delAttachMediaView(MMediaView mediaView){
            preview.delAttachMediaView(mediaView);
        }

        public void delAudio(MAudio audio){
            preview.delAudio(audio);
        }
        public void delMixSubtitleView(MMixSubtitleView mixSubtitleView){
            preview.delMixSubtitleView(mixSubtitleView);
        }

        /**
         * Stops the preview before releasing the texture and surface it draws into, then detaches
         * the event handler and releases the preview last. The null checks cover a preview or
         * surface that was never created.
         */
        public void dispose() {
            if (preview!=null){
				preview.stop();
			}
            textureEntry.release();
            channel.setStreamHandler(null);
            if (surface!=null){
                surface.release();
            }
            if (preview!=null){
			    preview.release();
			}

		}

        public long  getPosition(){
			return  preview.curPosition();
        }

        public  void nextFrame(){
			preview.nextFrame();
		}

        public  void pause(){
			preview.pause();
		}

        public void play(){
			// The looping flag is read on each play, so a setLooping call affects only later
			// plays.
			preview.play(looping);
		}

        public void preFrame(){
			preview.preFrame();
		}

        public void refresh(){
			preview.refresh();
		}

        public  void resetSubtitles(MWindow window){
			preview.resetSubtitles(window);
		}

        public   void resetSvgSubtitles(MWindow window){
			preview.resetSvgSubtitles(window);
		}

        public  void seekTo(int location){
			preview.seek(location);
		}

        public  void setAttachMediaView(MMediaView mediaView){
            preview.setAttachMediaView(mediaView);
		}

        public  void  setAudio(MAudio audio){
			preview.setAudio(audio);
		}

		public void setLooping(boolean value) {
			this.looping = value;
		}

        public  void setMixSubtitleView(MMixSubtitleView subtitleView){
            preview.setMixSubtitleView(subtitleView);
		}

		public void setVolumeChange(Map<Number, Double> volumeMap) {
			Map<Long, Float> map = new HashMap<>();
			for (Map.Entry<Number, Double> entry : volumeMap.entrySet()) {
				// The native preview takes floats. For example, 0.75 becomes 0.75f, keyed by the
				// same start time as a Long (Dart's codec gives an Integer for a small one).
				float value = entry.getValue().floatValue();
				map.put(entry.getKey().longValue(), value);
            }
            preview.setVolumeChange(map);
        }

        public long  totalDuration(){
			return  preview.totalDuration();
		}

		/**
		 * Order matters here. The stream handler is attached first, and the surface wraps the
		 * texture before the preview is built on it. The texture id reply goes out only after the
		 * initialized event has been sent.
		 */
		private void setupPreview(EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry,
                                  @NonNull MethodChannel.Result result) {
            eventChannel.setStreamHandler(new PlayerEventStreamHandler(this));
            surface = new Surface(textureEntry.surfaceTexture());
            preview = new MagicPreview(surface,mWindow,true,new PreviewRenderListener(this));
            sendInitializedEvent();
            final Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("textureId", textureEntry.id());
            result.success(reply);
		}

        /**
         * Reuses the existing surface and hands the new window, position and pause flag to the
         * preview.
         */
        public void resetPreview(MWindow window, long position,boolean pause) {
            preview.reset(surface,position,window,pause);
        }
    }
}
