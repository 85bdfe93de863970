/*
 * Plays a video on a SurfaceView, lets the user pick a time range with a two-handle seek view, and
 * sends thumbnail, stream-URL and save requests through a request handler. onCreate wires the
 * views, builds the player controller from intent extras and registers the request callbacks, then
 * asks for a thumbnail at the range start and an m3u8 URL. Both request callbacks show and hide
 * one shared progress dialog, and a thumbnail body is decoded into the preview image. Picking an
 * item in the make dialog calls a Flutter method channel, and a success there closes the screen
 * with a finish extra of true.
 */
package com.galnetra.magic.liveModule

import android.content.Intent
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import callback.SimpleLoadCallback

import com.galnetra.magic.liveModule.communication.MakePosterMethodChannelPlugin
import com.galnetra.magic.liveModule.dialogs.VideoMakeDialog
import com.galnetra.magic.liveModule.manager.ProgressDialogManager
import com.galnetra.magic.liveModule.requests.handler.VideoEditRequestHandler
import com.galnetra.magic.liveModule.utils.compress
import com.galnetra.magic.liveModule.utils.dip2px
import com.galnetra.magic.liveModule.utils.format
import com.galnetra.magic.liveModule.utils.getWindowWidth
import com.galnetra.magic.liveModule.widgets.DoubleSeekView

import io.flutter.plugin.common.MethodChannel

import okhttp3.ResponseBody

import java.util.HashMap

class VideoEditActivity : AppCompatActivity(), SurfaceHolder.Callback, View.OnClickListener, DoubleSeekView.OnRangeTimeChangedListener, VideoMakeDialog.OnItemClickListener {

    private val TAG = "VideoEditActivity"

    private val INDEX_NEWS = 1
    private val INDEX_EMPTY = 2
    /**
     * onItemClick compares the chosen index with these three values, and an index that matches
     * none of them does nothing.
     */
    private var INDEX_POSTER = 0

    private var mRequestHandler: VideoEditRequestHandler? = null

    private var sv_play: SurfaceView? = null
    private var iv_thumbnail: ImageView? = null
    private var iv_playState: ImageView? = null
    private var tv_selectDuration: TextView? = null
    private var tv_save: TextView? = null
    private var tv_make: TextView? = null
    private var dsv_timePicker: DoubleSeekView? = null

    private var mController: VideoPlayerController? = null
    private var mListenerHelper: VideoPlayerListenerHelper? = null

    /**
     * Must run after findViews, because sv_play!! throws if the view has not been looked up yet.
     * The controller is built before the listener helper, since the helper attaches the
     * controller's player, and getData runs last because it writes the intent values into that
     * controller.
     */
    private fun init() {
        mController = VideoPlayerController(applicationContext, false).apply {
            inits(sv_play!!)
        }

        mListenerHelper = VideoPlayerListenerHelper().apply {
            attachPlayer(mController!!.getPlayer())
        }

        dsv_timePicker?.setWidthAndWeight(getWindowWidth(this) - dip2px(applicationContext, 40))
        dsv_timePicker?.setRangeTime(1000, 9000)

        mRequestHandler = VideoEditRequestHandler()

        getData()
    }

    /**
     * Runs after init so that mRequestHandler already exists when its callbacks are registered,
     * and before fetchThumbnail in onCreate so that the first thumbnail response has a callback to
     * reach.
     */
    private fun setListener() {
        sv_play?.holder?.addCallback(this)
        findViewById<View?>(R.id.iv_back)?.setOnClickListener(this)
        tv_save?.setOnClickListener(this)
        tv_make?.setOnClickListener(this)
        sv_play?.setOnClickListener(this)
        dsv_timePicker?.setOnRangeTimeChangedListener(this)
        // Every outcome of a save only hides the progress dialog, so the user sees the same thing
        // whether the save succeeded or failed.
        mRequestHandler?.setOnSaveResponseCallback(
            object : SimpleLoadCallback<Any>() {
                override fun showLoading() {
                    showProgressDialog(true)
                }

                override fun loadFail(msg: String?) {
                    showProgressDialog(false)
                }

                override fun loadException(throwable: Throwable?) {
                    showProgressDialog(false)
                }

                override fun loadSuccess(body: Any?) {
                    showProgressDialog(false)
                }
            }
        )
        mRequestHandler?.setOnThumbnailResponseCallback(
            object : SimpleLoadCallback<ResponseBody?>() {
                override fun showLoading() {
                    showProgressDialog(true)
                }

                override fun loadFail(msg: String?) {
                    showProgressDialog(false)
                }

                override fun loadException(throwable: Throwable?) {
                    showProgressDialog(false)
                }

                override fun loadSuccess(body: ResponseBody?) {
                    showProgressDialog(false)
                    body?.byteStream()?.let {
                        // The bitmap is scaled to the window width and 200 dp in height. The
                        // thumbnail stays hidden when there is no body, no bitmap from byteStream(), or
                        // compress returns null.
                        compress(it, getWindowWidth(this@VideoEditActivity), dip2px(applicationContext, 200))?.also { bmp ->
                            iv_thumbnail?.setImageBitmap(bmp)
                            iv_thumbnail?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        )
    }

    private fun findViews() {
        sv_play = findViewById(R.id.sv_play)
        iv_thumbnail = findViewById(R.id.iv_thumbnail)
        iv_playState = findViewById(R.id.iv_play_state)
        tv_selectDuration = findViewById(R.id.tv_select_time_tip)
        tv_save = findViewById(R.id.tv_save_material)
        tv_make = findViewById(R.id.tv_make)
        dsv_timePicker = findViewById(R.id.dsv_time_picker)
    }

    /**
     * A missing media_id or play_url becomes null, while missing bounds default to 0 for time_min
     * and 1 for time_max.
     */
    private fun getData() {
        intent?.let {
            mController?.setMediaId(it.getStringExtra("media_id"))
            mController?.setPlayUrl(it.getStringExtra("play_url"))
            mController?.setDuration(it.getLongExtra("time_min", 0L), it.getLongExtra("time_max", 1L))
        }
    }

    private fun showMakeDialog() {
        VideoMakeDialog().apply {
            setOnItemClickListener(this@VideoEditActivity)
        }.show(supportFragmentManager, "makeDialog")
    }

    /**
     * The dialog is a shared singleton, so when a save and a thumbnail request overlap, the first
     * one to finish dismisses the dialog for both.
     */
    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            ProgressDialogManager.instance.showProgressDialog(supportFragmentManager,
                getString(R.string.live_module_loading_tip))
        } else {
            ProgressDialogManager.instance.dismiss()
        }
    }

    /**
     * A null start time is sent as 0. getPlayUrl()!! throws when the intent carried no play_url.
     */
    private fun fetchThumbnail(value: Long?) {
        mRequestHandler?.fetchThumbnail(applicationContext, mController!!.getPlayUrl()!!, value ?: 0L)
    }

    /**
     * The order of these calls matters: the views must exist before init, and init must create the
     * controller and request handler before setListener and the two requests use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_edit)
        findViews()
        init()
        setListener()
        fetchThumbnail(mController?.getTimeStart())
        mRequestHandler?.getM3u8Url(applicationContext, mController?.getPlayUrl()!!)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mController?.setPreview(holder)
    }

    /**
     * Any change in size or format only triggers a redraw, and the new format and dimensions are
     * ignored.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mController?.redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mController?.setPreview(holder)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> sendResult(false)

            R.id.tv_save_material ->
                mController?.let {
                    // Sends the media id with the picker's current start and end. The !! on
                    // getMediaId throws when the intent had no media_id.
                    mRequestHandler?.saveMaterial(applicationContext, it.getMediaId()!!, dsv_timePicker!!.startTime, dsv_timePicker!!.endTime)
                }

            R.id.tv_make -> {
                showMakeDialog()
            }

            // Visibility follows the state read after play(). When getPlayState is true, the play
            // icon and the thumbnail are both hidden; otherwise both are shown again.
            R.id.sv_play -> {
                mController?.play()
                mController?.let {
                    val visibility = if (it.getPlayState()) View.GONE else View.VISIBLE
                    iv_playState?.visibility = visibility
                    iv_thumbnail?.visibility = visibility
                }
            }
        }
    }

    /**
     * The label is the fixed tip text followed by the formatted duration. While playing, the
     * player jumps to the new start time so that playback begins inside the chosen range, and when
     * paused nothing is moved.
     */
    override fun onRangeTimeChanged(duration: Long) {
        tv_selectDuration?.text = getString(R.string.live_module_selected_tip) + format(duration)
        mController?.let {
            if (it.getPlayState()) {
                it.seekTo(dsv_timePicker!!.startTime)
            }
        }
    }

    /**
     * Back behaves like the back icon: both report finish=false through sendResult.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendResult(false)
    }

    /**
     * The three branches differ only in the channel method name, and each sends an empty params
     * map. Only a success closes the screen, through sendResult(true). Errors and notImplemented
     * go to handleCallback, which has an empty body, so the screen stays open. If getInstance
     * returns null, nothing is invoked.
     */
    override fun onItemClick(index: Int) {
        val params: HashMap<String, Any> = HashMap()

        if (index == INDEX_POSTER) {
            MakePosterMethodChannelPlugin.getInstance()?.apply {
                invokeMethod("showPosterPage", params, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        sendResult(true)
                    }

                    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                        handleCallback("fail：$errorCode $errorMessage")
                    }

                    override fun notImplemented() {
                        handleCallback("not implemented")
                    }
                })
            }
        } else if (index == INDEX_NEWS) {
            MakePosterMethodChannelPlugin.getInstance()?.apply {
                invokeMethod("showNewsPage", params, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        sendResult(true)
                    }

                    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                        handleCallback("fail：$errorCode $errorMessage")
                    }

                    override fun notImplemented() {
                        handleCallback("not implemented")
                    }
                })
            }
        } else if (index == INDEX_EMPTY) {
            MakePosterMethodChannelPlugin.getInstance()?.apply {
                invokeMethod("showEmptyPage", params, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        sendResult(true)
                    }

                    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                        handleCallback("fail：$errorCode $errorMessage")
                    }

                    override fun notImplemented() {
                        handleCallback("not implemented")
                    }
                })
            }
        }
    }

    private fun handleCallback(message: String?) {

    }

    /**
     * The result code is RESULT_OK in every case, so the outcome is carried only by the boolean
     * finish extra.
     */
    private fun sendResult(success: Boolean) {
        setResult(RESULT_OK, Intent().apply { putExtra("finish", success) })
        finish()
    }

    /**
     * The player and the listener helper are released before super.onDestroy. The shared progress
     * dialog manager is released here too, so it holds nothing from this screen afterwards.
     */
    override fun onDestroy() {
        mController?.release()
        mListenerHelper?.detachPlayer()
        ProgressDialogManager.instance.release()
        super.onDestroy()
    }
}
