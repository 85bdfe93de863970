/*
 * Runs one live push session: it reads the stream settings from the launching intent, builds a
 * LivePushController with its listener helpers and a connectivity receiver, and starts pushing one
 * second after creation. While the screen is resumed, a main-thread Handler asks the server every
 * five seconds whether the push URL is still valid, and retries startPush until the pusher reports
 * PUSHED. Callbacks from the pusher update the bitrate, total flow, state labels, error overlay
 * and network dialog. Closing goes through LiveCloseDialog and a mode-specific server stop
 * request, and a successful reply ends in stopLive, which clears the saved job id and tag, stops
 * the SDK and finishes with RESULT_OK.
 */
package com.galnetra.magic.liveModule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import helper.LiveStateHelper
import callback.SimpleLoadCallback
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum
import com.alivc.live.pusher.AlivcLivePushError
import com.alivc.live.pusher.AlivcLivePushStats
import com.alivc.live.pusher.AlivcLivePusher
import com.alivc.live.pusher.SurfaceStatus
import com.galnetra.magic.liveModule.data.LivePushRequestHandler
import com.galnetra.magic.liveModule.dialogs.LiveCloseDialog
import com.galnetra.magic.liveModule.dialogs.LiveNetCloseDialog
import com.galnetra.magic.liveModule.manager.ProgressDialogManager
import com.galnetra.magic.liveModule.model.LiveStatusData
import com.galnetra.magic.liveModule.utils.formatSize
import com.galnetra.magic.liveModule.utils.showNetworkExceptionToast
import com.galnetra.magic.liveModule.utils.toast
import com.galnetra.magic.liveModule.utils.NO_NETWORK
import com.galnetra.magic.liveModule.utils.getAPNType
import com.galnetra.magic.liveModule.utils.dip2px
import com.galnetra.magic.liveModule.utils.getWindowHeight
import com.galnetra.magic.liveModule.utils.getWindowWidth
import com.galnetra.network.bean.ResponseResult
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_ID
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_MEET_FLAG
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_ORIENTATION
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_PUSH_URL
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_SMART_FLAG
import preferences.PreferenceUtilsKt.putLiveMeetJobId
import preferences.PreferenceUtilsKt.putLiveMeetJobTag
import unnamed.BaseActivity

/**
 * The activity registers itself for each of its interfaces, so clicks, surface events, touches,
 * pusher events, close and network dialog buttons, and phone-state changes all come back to the
 * methods below.
 */
@SuppressLint("NewApi")
class LivePushActivity : BaseActivity(), View.OnClickListener, SurfaceHolder.Callback,
    View.OnTouchListener, LivePushListenerHelper.OnLivePushListener,
    LiveCloseDialog.OnLiveCloseClickListener,PhoneStateChangedListenerHelper.OnAnswerChangedListener,LiveNetCloseDialog.LiveNetListener  {
    /**
     * Message code sent once from onCreate after PUSH_DELAY; the handler answers it by toggling
     * the push on.
     */
    private val MSG_PUSH_START = 1
    /**
     * Message code for the repeating URL-state poll; it must differ from MSG_PUSH_START so the
     * handler callback can tell the two apart.
     */
    private var MSG_CHECH_PUSH_URL_STATE = 0
    /**
     * Milliseconds between two URL-state polls.
     */
    private val INTERVAL_DURATION = 5000L
    /**
     * Milliseconds onCreate waits before posting the first push toggle.
     */
    private val PUSH_DELAY = 1000L
    /**
     * Threshold in kbps: a rate of 499 turns the rate label red and shows mTvPoor, while 500 shows
     * it in white and hides the hint.
     */
    private val LOW_CODE_RATE = 500
    /** 网络断开回连 dialog*/
    private var mNetworkDialog: LiveNetCloseDialog? = null

    private var mLivePusherListenerHelper: LivePushListenerHelper? = null
    private var mPhoneStateChangedListenerHelper:PhoneStateChangedListenerHelper?= null
    // 推流控制器
    private var mLivePushController: LivePushController? = null
    // 推流地址
    private var mPushUrl: String? = null

    private var sv_preview: SurfaceView? = null
    private var tv_realTimeCodeRate: TextView? = null
    private var tv_flow: TextView? = null
    private var tv_duration: Chronometer? = null
    private var tv_liveState: TextView? = null
    private var tv_pauseHint: TextView? = null
    private var iv_lightSwitch: ImageView? = null
    private var iv_autoFocus: ImageView? = null
    private var iv_playState: ImageView? = null
    private var iv_cameraSwitch: ImageView? = null
    private var iv_focusHint: ImageView? = null
    /**
     * Read from the intent with a default of false, so a missing extra selects the landscape
     * layout.
     */
    private var isPortrait: Boolean = false
    private var mLiveId: String? = null
    /**
     * Set only in onLiveCloseClick, before a server stop request; once true, network-disconnection
     * states no longer show the error overlay or the network dialog.
     */
    private var manualStop: Boolean = false
    /**
     * 记录暂停时刻
     */
    private var mPauseTime: Long = 0
    /**
     * When true, the play/pause button is hidden, no finish toast is shown, and stopping calls
     * stopSmartLive.
     */
    private var isSmart: Boolean = false
    private var mJobTag: String? = null

    /** 是否是开会模式*/
    private var isMeet: Boolean = false
    /**
     * Kept in step with the controller's own camera switch; it is only compared with the front
     * camera id, so any other value counts as the back camera.
     */
    private var mCameraId: Int = 0

    // 视频码率不足的提示语
    private var mTvPoor: TextView? = null
    // 错误提示语和提示页
    private var mFlError: FrameLayout? = null

    /**
     * Set only when a forced-close dialog is shown; once set, every later showCloseDialog call
     * returns early, including back presses and further poll results.
     */
    private var mIsCloseDialogShow = false

    /**
     * 横屏情况下，考虑黑边之后各个 view 位置动态调整
     */
    private var rl_topBar: RelativeLayout? = null
    /**
     * Set in onCreate to half of the window height left over after a 16:9 area of the window
     * width; onResume adds it to the landscape margins.
     */
    private var mAverageMargin: Int = 0
    private var mDP20: Int = 0
    private var mDP10: Int = 0
    private var mDP12: Int = 0
    /**
     * Both titles are assigned at the end of onCreate and passed as the message of the close
     * dialog.
     */
    private lateinit var mStopTitle: String
    private lateinit var mDeleteTitle: String
    /**
     * 根据横竖屏设置屏幕方向
     */
    private fun setOrientation(isPortrait: Boolean) {
        // Locks the activity to one orientation for the whole session; onCreate calls it before
        // inflating the matching layout.
        requestedOrientation = if (isPortrait)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Toggles the tracked id between the front and back camera ids and asks the controller to
     * switch the camera.
     */
    private fun cameraSwitch() {
        mCameraId =
            if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()
            } else {
                AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
            }
        mLivePushController?.switchCamera()
        // The torch update is posted to the view's queue, so it runs after the current UI work.
        // The front camera makes the torch button unclickable and unselected. The back camera
        // makes it clickable again and restores the selection from isLightOpen.
        iv_cameraSwitch?.post{
            val isFrontCameraId = mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
            if (isFrontCameraId) {
                iv_lightSwitch?.isClickable = false
                iv_lightSwitch?.isSelected = false
            } else {
                iv_lightSwitch?.isClickable = true
                iv_lightSwitch?.isSelected = isLightOpen
            }
        }
    }

    /**
     * 轮询计时
     */
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        if (message?.what == MSG_CHECH_PUSH_URL_STATE) {
            // Each poll schedules the next one, so the check repeats every INTERVAL_DURATION until
            // removeCallbacksAndMessages(null) is called in onPause or in a forced close.
            checkPushUrlState()
            sendCheckMsg()
        } else if (message?.what == MSG_PUSH_START) {
            // The first push toggle is fired here rather than in onCreate, so the preview surface
            // has time to be created first.
            mLivePushController?.pushSwitch()
            LiveStateHelper.setLiveId(mLiveId!!)
        }
        false
    })

    private var mRequestHandler: LivePushRequestHandler? = null

    /**
     * Becomes true the first time a poll finds the pusher in the PUSHED state; after that, polls
     * only query the server.
     */
    private var mPushInit = false

    /**
     * 检测推流地址状态
     */
    private fun checkPushUrlState() {
        // The server check runs on every poll, even after the push has started; its result arrives
        // through the check callback set in setListener.
        mRequestHandler?.checkPushUrlState(this, mLiveId, mJobTag)
        if (mPushInit) {
            return
        }
        // 检测到恢复推流状态，则标志位置为 true
        val currentStatus = mLivePushController?.mLivePusher?.currentStatus
        // Compares the string form of the status; a null status becomes "null", which never
        // matches, so startPush is tried again.
        mPushInit = "$currentStatus" == AlivcLivePushStats.PUSHED.toString()
        if (!mPushInit) {
            // Exceptions from startPush are printed and dropped, so a failed attempt does not stop
            // the polling; the next tick retries.
            try {
                mLivePushController?.mLivePusher?.startPush(mPushUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Looks up the views of whichever layout onCreate inflated; it must run after setContentView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun findViews() {
        tv_realTimeCodeRate = findViewById(R.id.tv_real_time_code_rate)
        tv_flow = findViewById(R.id.tv_flow)
        tv_duration = findViewById(R.id.tv_duration)
        tv_liveState = findViewById(R.id.tv_live_state)
        iv_lightSwitch = findViewById(R.id.iv_light_switch)
        iv_autoFocus = findViewById(R.id.iv_auto_focus)
        iv_playState = findViewById(R.id.iv_play_state)
        iv_cameraSwitch = findViewById(R.id.iv_camera_switch)
        sv_preview = findViewById(R.id.sv_preview)
        tv_pauseHint = findViewById(R.id.tv_pause_hint)
        iv_focusHint = findViewById(R.id.iv_focus_hint)
        mTvPoor = findViewById(R.id.tv_poor)
        mFlError = findViewById(R.id.fl_error_bg)
        // The listener is never removed, so the controller gets the measured preview size again
        // after every layout pass, not only the first.
        sv_preview?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // 在布局完毕后传递预览尺寸
            override fun onGlobalLayout() {
                if (sv_preview != null) {
                    mLivePushController?.setPreviewSize(
                        sv_preview!!.measuredWidth,
                        sv_preview!!.measuredHeight
                    )
                }
            }
        })

        // INVISIBLE keeps the button's space in the layout, so the other views do not move.
        if (isSmart){
            iv_playState!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Intent extras that are missing keep the defaults: false flags, null URL and null id. The job
     * tag gives smart priority over meeting, so an intent with both flags set stores "smart". Both
     * the id and the tag are saved to preferences, and stopLive clears them.
     */
    private fun getData() {
        intent?.let {
            isPortrait = intent.getBooleanExtra(KEY_ORIENTATION, false)
            mPushUrl = intent.getStringExtra(KEY_PUSH_URL)
            mLiveId = intent.getStringExtra(KEY_ID)
            isMeet = intent.getBooleanExtra(KEY_MEET_FLAG, false)
            isSmart = intent.getBooleanExtra(KEY_SMART_FLAG, false)
        }
        putLiveMeetJobId(mLiveId)
        mJobTag = if (isSmart) {
            "smart"
        } else if (isMeet) {
            "meeting"
        } else {
            "normal"
        }
        putLiveMeetJobTag(mJobTag)
    }

    /**
     * The push URL must be set on the controller before inits(). The listener helper attaches to
     * the controller's pusher, so the controller has to exist first. The phone-state helper is
     * registered here and unregistered in onDestroy.
     */
    private fun inits() {
        mLivePushController = LivePushController(applicationContext, isPortrait)
        mLivePushController?.pushUrl = mPushUrl
        mLivePushController?.inits()
        mLivePusherListenerHelper = LivePushListenerHelper(applicationContext)
        mLivePusherListenerHelper?.attachLivePusher(mLivePushController?.livePusher)

        mPhoneStateChangedListenerHelper = PhoneStateChangedListenerHelper()
        mPhoneStateChangedListenerHelper?.register(this)

        mRequestHandler = LivePushRequestHandler()
    }

    /** 网络广播监听器，注册使用*/
    private var mConnectivityChangedReceiver: ConnectivityChangedReceiver? = null

    /**
     * The receiver gets the same pusher and URL as the controller, so it must run after inits().
     * It is registered for CONNECTIVITY_ACTION broadcasts and unregistered in onDestroy.
     */
    private fun registerConnection() {
        mConnectivityChangedReceiver = ConnectivityChangedReceiver()
        mConnectivityChangedReceiver?.attachLivePusher(mLivePushController?.livePusher)
        mConnectivityChangedReceiver?.pushUrl = mPushUrl
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mConnectivityChangedReceiver, intentFilter)
    }

    /** 定时发送检测消息，轮询推流地址状态*/
    private fun sendCheckMsg() {
        // Each call queues one more delayed message, so onResume and each tick together keep one
        // poll pending at a time.
        mHandler.sendEmptyMessageDelayed(MSG_CHECH_PUSH_URL_STATE, INTERVAL_DURATION)
    }

    /** 焦点设置*/
    @SuppressLint("ClickableViewAccessibility")
    private fun setFocusArea(event: MotionEvent?) {
        // Acts only on ACTION_DOWN while auto-focus is enabled, so moves and other pointers do not
        // trigger a refocus.
        if (isAutoFocusOpen && event != null && event.action == MotionEvent.ACTION_DOWN && sv_preview != null) {
            val location = IntArray(2)
            sv_preview?.getLocationOnScreen(location)
            val focusArea: IntArray? =
                mLivePushController?.getFocusArea(event, dip2px(applicationContext, 79), location)
            if (focusArea != null) {
                // The four values are used as left, top, right and bottom padding, which places
                // the focus hint image inside its view.
                iv_focusHint?.setPadding(focusArea[0], focusArea[1], focusArea[2], focusArea[3])
                iv_focusHint?.visibility =  View.VISIBLE
                // Clearing first makes a tap during a running animation restart it; the completion
                // callback hides the hint again.
                iv_focusHint?.clearAnimation()
                iv_focusHint?.startAnimation(mLivePushController?.getAnimation(object :
                    LivePushController.OnAnimationComplishListener {
                    override fun onAnimationComplish() {
                        iv_focusHint?.visibility = View.GONE
                    }
                }))
            }
        }
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        // Surface callbacks, pusher events, phone events and the three request callbacks all come
        // back to this activity. It must run after findViews and inits, because it uses the views
        // and the helpers.
        sv_preview?.holder?.addCallback(this)
        mLivePusherListenerHelper?.setListener()

        findViewById<View>(R.id.tv_close)?.setOnClickListener(this)
        iv_lightSwitch?.setOnClickListener(this)
        iv_autoFocus?.setOnClickListener(this)
        iv_playState?.setOnClickListener(this)
        iv_cameraSwitch?.setOnClickListener(this)
        sv_preview?.setOnTouchListener(this)

        mLivePusherListenerHelper?.setOnLivePushListener(this)
        mPhoneStateChangedListenerHelper?.setOnAnswerChangedListener(this)

        // Response to a URL-state stop request: the live is stopped only when the data is true;
        // failures show the error code or the exception as a toast.
        mRequestHandler?.setOnResponseDataCallback(object :
            SimpleLoadCallback<ResponseResult<Boolean>>() {
            override fun loadFail(errorCode: String?) {
                showProgressDialog(false)
                toast(applicationContext,errorCode)
            }

            override fun loadException(throwable: Throwable?) {
                showProgressDialog(false)
                showNetworkExceptionToast(applicationContext,throwable)
            }

            override fun showLoading() {
                showProgressDialog(true)
            }

            override fun loadSuccess(result: ResponseResult<Boolean>?) {
                showProgressDialog(false)
                if (result != null && result.data){
                    stopLive()
                }
            }
        })

        mRequestHandler?.setOnStopLiveCallback(object :
            SimpleLoadCallback<ResponseResult<Boolean>>() {
            override fun loadFail(errorCode: String?) {
                showProgressDialog(false)
                toast(applicationContext,errorCode)
            }

            override fun loadException(throwable: Throwable?) {
                showProgressDialog(false)
                showNetworkExceptionToast(applicationContext,throwable)
            }

            override fun showLoading() {
                showProgressDialog(true)
            }

            override fun loadSuccess(result: ResponseResult<Boolean>?) {
                showProgressDialog(false)
                // Response to a stop request: a null data falls back to result.success, and either
                // true value ends the session through stopLive.
                if (result != null && (result.data ?: result.success)){
                    stopLive()
                }
            }
        })

        // Result of each five-second poll. Loading and exceptions are ignored, so the poll stays
        // silent while the network is down.
        mRequestHandler?.setCheckResponseCallback(object :
            SimpleLoadCallback<ResponseResult<LiveStatusData>>() {
            override fun loadFail(errorCode: String?) {
                // The error code is read as a boolean: "true" in any letter case selects the
                // deleted message, and any other text selects the stopped message, both as a
                // forced close.
                if (errorCode?.toBoolean()!!){
                    showCloseDialog(true, mDeleteTitle)
                }else{
                    showCloseDialog(true, mStopTitle)
                }
            }

            override fun loadException(throwable: Throwable?) {

            }

            override fun showLoading() {

            }

            override fun loadSuccess(result: ResponseResult<LiveStatusData>?) {
                // A normal response only forces a close when the server marks the live as
                // finished.
                if (result?.data?.isFinish == true){
                    showCloseDialog(true, mStopTitle)
                }
            }
        })
    }

    /**
     * 显示关闭弹窗
     */
    private fun showCloseDialog(showOK: Boolean, message: String) {
        // Stops a forced close that is already showing from opening again every time a poll fails.
        if (mIsCloseDialogShow) {
            return
        }
        if (isFinishing) {
            return
        }
        val closeDialog = LiveCloseDialog()
        if (showOK) {
            // A forced close stops the pusher at once and marks the controller, which makes both
            // confirm paths call stopLive directly. It also removes every handler message, which
            // ends polling and any pending push start.
            closeDialog.apply {
                setTitle(this@LivePushActivity.getString(R.string.live_module_force_close_title))
                setMessage(message)
                setOnOkShow(true)
                mLivePushController?.apply {
                    stop()
                    setLiveForceClose()
                }
                mHandler.removeCallbacksAndMessages(null)
            }
            mIsCloseDialogShow = true
        }
        closeDialog.setOnLiveCloseClickListener(this)
        closeDialog.show(supportFragmentManager, "liveClose")
    }

    /** 显示网络断开回连页面*/
    private fun showNetDialog() {
        // The dialog is created and given its listener only once, then shown again on each
        // disconnection.
        if (mNetworkDialog == null) {
            mNetworkDialog = LiveNetCloseDialog()
            mNetworkDialog?.setLiveNetListener(this)
        }
        if (isFinishing) {
            return
        }
        mNetworkDialog?.show(supportFragmentManager,"liveNetwork")
    }
    /**
     * Uses the shared ProgressDialogManager, so showing and hiding act on one dialog instance.
     */
    private fun showProgressDialog(isShowLoading:Boolean){
        if (isShowLoading){
            ProgressDialogManager.getInstance().showProgressDialog(supportFragmentManager,getString(R.string.live_module_loading_tip))
        }else{
            ProgressDialogManager.getInstance().dismiss()
        }
    }

    /**
     * 首次收到码率回调后，开始计时并显示暂停按钮
     */
    private fun showStartPush() {
        // Setting the base to now makes the chronometer count from zero when the first bitrate
        // callback arrives.
        tv_duration?.base = SystemClock.elapsedRealtime()
        tv_duration?.start()
        iv_playState?.setImageResource(R.mipmap.icon_live_pause)
        iv_playState?.isEnabled = true
    }

    /**
     * 从暂停恢复后继续计时
     */
    private fun startDurationTimer() {
        // Moves the base forward by the paused time. With base 10000, a pause at 20000 and a
        // resume at 26000, the base becomes 16000, so the display continues at 10 s. A mPauseTime
        // of 0 means no pause was recorded and nothing changes.
        tv_duration?.apply {
            if (mPauseTime > 0) {
                base += SystemClock.elapsedRealtime() - mPauseTime
                start()
                mPauseTime = 0
            }
        }
    }

    /**
     * Clears the saved job id and tag with empty strings, shows the finish toast unless in smart
     * mode, stops the SDK, and finishes with RESULT_OK so the caller can react.
     */
    private fun stopLive(){
        putLiveMeetJobId("")
        putLiveMeetJobTag("")
        if (!isSmart)
            toast(applicationContext, R.string.live_module_live_finish_hint)
        // 停止推流 SDK
        mLivePushController?.stop()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAnswerChanged(isHangUp: Boolean) {
       // Resumes the push only when onCallRinging has earlier flagged the controller; pushSwitch
       // toggles the push back on.
       if (mLivePushController!=null){
           // 恢复推流
           if (mLivePushController!!.isCallRinged){
               mLivePushController?.pushSwitch()
           }
       }
    }

    override fun onBackPressed() {
        // Back presses never leave directly; they open the close confirmation, which is skipped
        // once a forced close is showing.
        showCloseDialog(false, mStopTitle)
    }

    /**
     * 暂停推流
     */
    override fun onCallRinging() {
        // The flag is set before stopping, so onAnswerChanged knows this stop came from a call.
        mLivePushController?.setCallRingring(true)
        mLivePushController?.stop()
    }

    // 闪光灯是否打开
    private var isLightOpen = false
    // 自动聚焦是否可用
    private var isAutoFocusOpen = true
    /**
     * The torch and auto-focus buttons flip their local flag, push it to the controller and swap
     * the icon. The play button refuses to act with no network, then toggles the push and shows
     * the icon and hint that match the controller's isSuspend. The log records how many
     * milliseconds pushSwitch took.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_close -> showCloseDialog(false, mStopTitle)
            R.id.iv_light_switch -> {
                isLightOpen = !isLightOpen
                mLivePushController?.setFlash(isLightOpen)
                iv_lightSwitch?.setImageResource(
                    if (isLightOpen)
                        R.mipmap.icon_light_open
                    else
                        R.mipmap.icon_light_close
                )
            }
            R.id.iv_auto_focus -> {
                isAutoFocusOpen = !isAutoFocusOpen
                mLivePushController?.setAutoFocus(isAutoFocusOpen)
                iv_autoFocus?.setImageResource(if (isAutoFocusOpen) R.mipmap.icon_focus_open else R.mipmap.icon_focus_close)
            }
            R.id.iv_play_state -> {
                if (NO_NETWORK == getAPNType(applicationContext)) {
                    toast(applicationContext,R.string.live_module_network_exception_action_hint)
                    return
                }
                val currentTimeMillis = System.currentTimeMillis()
                mLivePushController?.pushSwitch()
                mLivePushController?.apply {
                    if (isSuspend){
                        iv_playState?.setImageResource(R.mipmap.icon_live_play)
                        tv_pauseHint?.visibility =  View.VISIBLE
                    }else{
                        iv_playState?.setImageResource(R.mipmap.icon_live_pause)
                        tv_pauseHint?.visibility =  View.GONE
                    }
                    Log.i("pushSwitch  ", (System.currentTimeMillis() - currentTimeMillis).toString())
                }
            }
            R.id.iv_camera_switch -> cameraSwitch()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: a 1080 × 2340 window gives 1080 × 16 / 9 = 1920, then (2340 − 1920) / 2 = 210.
        // The division is integer division.
        mAverageMargin = (getWindowHeight(this) - getWindowWidth(this) * 16 / 9) / 2
        mDP20 = dip2px(this, 20)
        mDP10 = dip2px(this, 10)
        mDP12 = dip2px(this, 12)

        // getData must come before inits, because the controller needs the orientation and push
        // URL. requestWindowFeature has to be called before setContentView, as Android requires.
        getData()
        inits()
        setOrientation(isPortrait)
        if (isPortrait) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(R.layout.activity_live_push_portrait)
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(R.layout.activity_live_push_landscape)
            rl_topBar = findViewById(R.id.rl_top_bar)
        }
        findViews()
        setListener()
        // Delays the first push toggle by PUSH_DELAY; if onPause runs before then, the message is
        // removed and this toggle never happens.
        mHandler.sendEmptyMessageDelayed(MSG_PUSH_START, PUSH_DELAY)

        registerConnection()
        mDeleteTitle = getString(R.string.live_module_force_delete_msg)
        mStopTitle = getString(R.string.live_module_force_close_msg)
    }

    override fun onDestroy() {
        // Detach before unregistering so a late broadcast no longer reaches the pusher, stop
        // listening to the phone state, then release the controller.
        mConnectivityChangedReceiver?.detachLivePusher()
        unregisterReceiver(mConnectivityChangedReceiver)
        mConnectivityChangedReceiver = null
        mPhoneStateChangedListenerHelper?.unregister(this)
        // Releasing and then nulling the controller turns any later callbacks that reach it
        // through ?. into no-ops.
        mLivePushController?.release()
        mLivePushController = null
        super.onDestroy()
    }

    /** 实现 onKeyDown方法,拦截返回键*/
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key by returning true; other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog(false,mStopTitle)
            return true
        }
        return false
    }

    /** 确认关闭直播*/
    override fun onLiveClose() {
        // On confirm, a forced close stops locally. Otherwise, with a network, the mode-specific
        // server stop is sent and its callback calls stopLive. Without a network, the session
        // stops locally at once. Here meeting is checked before smart, the reverse of getData's
        // tag order.
        LiveStateHelper.setLiveCloseShown(false)
        if (mLivePushController != null && mLivePushController!!.isLiveForceClose){
            stopLive()
            return
        }
        if (getAPNType(applicationContext) != NO_NETWORK){
            if (isMeet){
                mRequestHandler?.stopMeet(this, mLiveId)
            }else if (isSmart){
                mRequestHandler?.stopSmartLive(this, mLiveId)
            }else{
                mRequestHandler?.stopLive(this, mLiveId)
            }
        }else{
            stopLive()
        }
    }

    override fun onLiveCloseCancel() {
        // Cancelling records true in LiveStateHelper, while both confirm paths record false.
        LiveStateHelper.setLiveCloseShown(true)
    }

    override fun onLiveCloseClick() {
        LiveStateHelper.setLiveCloseShown(false)
        if (mLivePushController != null && mLivePushController!!.isLiveForceClose){
            stopLive()
            return
        }
        if (getAPNType(applicationContext) != NO_NETWORK){
            // Set before the request, so disconnection states that arrive while the live is
            // shutting down do not open the network dialog.
            manualStop = true
            if (isMeet){
                mRequestHandler?.stopMeet(this, mLiveId)
            }else if (isSmart){
                mRequestHandler?.stopSmartLive(this, mLiveId)
            }else{
                mRequestHandler?.stopLive(this, mLiveId)
            }
        }else{
            stopLive()
        }
    }

    /**
     * 重试
     */
    override fun onNetworkRetry() {
        // The network dialog's retry button hands the reconnect to the controller; a later
        // reconnect-success state dismisses the dialog.
        mLivePushController?.retry()
    }

    override fun onPause() {
        super.onPause()
        mLivePushController?.onPause()
        // Records the time of the pause for startDurationTimer. Removing all handler messages ends
        // the polling until onResume schedules it again.
        mPauseTime = SystemClock.elapsedRealtime()
        tv_duration?.stop()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onPushStateChanged(pushing: Boolean) {
        if (!pushing) {
            // Pusher callbacks are moved to the main thread, because views may only be changed
            // there.
            runOnUiThread {
                tv_realTimeCodeRate?.text = "0kbps"
                tv_realTimeCodeRate?.setTextColor(
                    resources.getColor(
                        R.color.live_module_text_red
                    )
                )
            }
        }
    }

    /**
     * One-shot flag, so only the first bitrate callback resets and starts the duration timer.
     */
    private var isStartPushShowed = false

    override fun onRealTimeCodeRate(code: Int) {
        Log.i("onRealTimeCodeRate", code.toString())
        // The controller adds this rate to currentFlow, which is shown scaled by 128 through
        // formatSize.
        mLivePushController?.updateCurrentFlow(code)
        runOnUiThread {
            tv_realTimeCodeRate?.text = "$code kbps"
            tv_realTimeCodeRate?.setTextColor(
                resources.getColor(
                    if (code < LOW_CODE_RATE)
                        R.color.live_module_text_red
                    else
                        android.R.color.white
                )
            )
            tv_flow?.apply {
                mLivePushController?.let {
                    text = getString(R.string.live_module_total_flow) + formatSize(it.currentFlow * 128)
                }
            }
            // A rate of 0 leaves the state label unchanged; any positive rate sets it to the live
            // text.
            if (code > 0) {
                tv_liveState?.text = getString(R.string.live_module_live)
            }
            if (code < LOW_CODE_RATE) {
                mTvPoor?.visibility = View.VISIBLE
            } else {
                mTvPoor?.visibility = View.GONE
            }
            // The first callback starts the timer even when its rate is 0.
            if (!isStartPushShowed) {
                isStartPushShowed = true
                showStartPush()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The timer is restored before polling restarts. In landscape, each margin adds
        // mAverageMargin so the buttons clear the black bars: with mAverageMargin 210, mDP20 60
        // and mDP10 30, the torch and camera buttons get 300.
        startDurationTimer()
        mLivePushController?.onResume()
        sendCheckMsg()
        if (!isPortrait) {
            (iv_lightSwitch?.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                mAverageMargin + mDP20 + mDP10
            (iv_cameraSwitch?.layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                mAverageMargin + mDP20 + mDP10
            (rl_topBar?.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                mAverageMargin + mDP10
            (rl_topBar?.layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                mAverageMargin + mDP10

            (mTvPoor?.layoutParams as ConstraintLayout.LayoutParams).marginStart = mDP12
            (mTvPoor?.layoutParams as ConstraintLayout.LayoutParams).marginEnd = mDP12
        }
    }

    override fun onSDKError(alivcLivePusher: AlivcLivePusher?, alivcLivePushError: AlivcLivePushError?) {
        runOnUiThread{
            tv_liveState?.text = getString(R.string.live_module_sdk_exception)
        }
    }

    /**
     * Dispatches by comparing the state text with localized string resources. The first match
     * wins, and text that matches none of them is ignored. The live state shows pause or live
     * according to isSuspend. Reconnect failure and disconnection show the error overlay and the
     * play icon. Only disconnection opens the network dialog, and only when manualStop is false.
     */
    override fun onStateChanged(state: String?) {
        runOnUiThread {
            when (state) {
                getString(R.string.live_module_live) -> {
                    mFlError?.visibility = View.GONE
                    mLivePushController?.apply {
                        tv_liveState?.text = getString(if (isSuspend)R.string.live_module_live_pause else R.string.live_module_live)
                    }
                }
                getString(R.string.live_module_live_network_reconnect_fail) -> {
                    tv_liveState?.text = state
                    mFlError?.visibility = View.VISIBLE
                    iv_playState?.setImageResource(R.mipmap.icon_live_play)
                }
                getString(R.string.live_module_live_network_disconnection) -> {
                    if (!manualStop){
                        tv_liveState?.text = state
                        mFlError?.visibility = View.VISIBLE
                        iv_playState?.setImageResource(R.mipmap.icon_live_play)
                        showNetDialog()
                    }
                }
                getString(R.string.live_module_live_pause) -> {
                    tv_liveState?.text = state
                    mFlError?.visibility = View.GONE
                }
                getString(R.string.live_module_live_reconnect_success) -> {
                    iv_playState?.setImageResource(R.mipmap.icon_live_pause)
                    mNetworkDialog?.dismiss()
                }
            }
        }
    }

    override fun onSystemError(alivcLivePusher: AlivcLivePusher?, alivcLivePushError: AlivcLivePushError?) {
        runOnUiThread{
            tv_liveState?.text = getString(R.string.live_module_network_exception)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            // Two or more pointers are reported to the controller as a multi-touch gesture.
            // Returning false leaves the event unconsumed.
            mLivePushController?.handleTouchEvent(event, event.pointerCount >= 2)
            setFocusArea(event)
        }
        return false
    }

    override fun showToast(text: String) {
    }

    override fun surfaceChanged(
        surfaceHolder: SurfaceHolder?,
        format: Int,
        width: Int,
        height: Int
    ) {
        // Tells the controller that the preview surface changed size or format.
        mLivePushController?.updateSurfaceState(SurfaceStatus.CHANGED)
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
        // The preview is bound to the surface as soon as it exists; the push toggle from onCreate
        // then uses this preview.
        mLivePushController?.previewLive(sv_preview)
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder?) {
        // Tells the controller that the preview surface is gone.
        mLivePushController?.updateSurfaceState(SurfaceStatus.DESTROYED)
    }
}
