/*
 * A screen where the user names a live session, picks normal or meeting type, a resolution preset
 * (used only for meetings) and an orientation, then submits a creation request. onCreate binds the
 * views, selects defaults, focuses the name field, registers click handlers and a response
 * callback, requests permissions and starts an asset copy. Clicks only change selection flags; the
 * confirm path reads those flags to choose createLive or createMeeting. When the response
 * succeeds, the callback opens LivePushActivity with the push URL, the id, the orientation and the
 * meeting flag. The progress dialog appears on loading and is dismissed in every outcome.
 */
package com.galnetra.magic.liveModule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import callback.SimpleLoadCallback

import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_ID
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_MEET_FLAG
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_ORIENTATION
import com.galnetra.magic.liveModule.LiveCreateActivityKt.KEY_PUSH_URL
import com.galnetra.magic.liveModule.manager.FileOperateManager
import com.galnetra.magic.liveModule.manager.ProgressDialogManager
import com.galnetra.magic.liveModule.manager.SD_COPY_DIR
import com.galnetra.magic.liveModule.model.LiveCreateDataModel
import com.galnetra.magic.liveModule.requests.handler.LiveCreateRequestHandler
import com.galnetra.magic.liveModule.utils.showNetworkExceptionToast

import com.galnetra.network.bean.ResponseResult

import java.util.Timer
import java.util.TimerTask

class LiveCreateActivity : AppCompatActivity(), View.OnClickListener,
    FileOperateManager.OnFileOprateListener {
    /**
     * Aspect ratio strings sent with the create request; isPortrait picks one of them.
     */
    private val PORTRAIT = "9:16"
    private val LANDSCAPE = "16:9"

    private val LIVE_TYPE_NORMAL = 0
    private val LIVE_TYPE_MEETING = 1

    /**
     * Preset codes held in mCurrentResolutionRate and sent only with createMeeting;
     * updateSelectResolutionRate maps each code to its view.
     */
    private val RESOLUTION_RATE_SPEECH = 0//发言配置
    private val RESOLUTION_RATE_PRESS_CONFERENCE = 1//发布会配置
    private val RESOLUTION_RATE_OTHER = 2//其他配置

    /**
     * Delay in milliseconds between focusing the name field and the timer task that asks for the
     * keyboard.
     */
    private val DELAY_SHOW_SOFT_INPUT_TIME = 500L

    private var mCurrentResolutionRate: Int = RESOLUTION_RATE_SPEECH

    private var et_liveName: EditText? = null
    private var tv_normalLive: TextView? = null
    private var tv_meetingLive: TextView? = null
    private var tv_speech: TextView? = null
    private var tv_pressConference: TextView? = null
    private var tv_other: TextView? = null
    private var tv_landscape: TextView? = null
    private var tv_portrait: TextView? = null

    /**
     * Defaults match what inits highlights: normal type and landscape, so isPortrait starts false.
     */
    private var isNormalLivetype = true
    private var isPortrait = false

    private var mTimer: Timer? = null
    private var mPermissionRequester: PermissionRequester? = null
    private var mRequestHandler: LiveCreateRequestHandler? = null

    private fun findViews() {
        et_liveName = findViewById(R.id.et_live_name)

        tv_normalLive = findViewById(R.id.tv_normal)
        tv_meetingLive = findViewById(R.id.tv_meeting)
        tv_speech = findViewById(R.id.tv_speech)
        tv_pressConference = findViewById(R.id.tv_press_conference)
        tv_other = findViewById(R.id.tv_other)
        tv_landscape = findViewById(R.id.tv_landscape)
        tv_portrait = findViewById(R.id.tv_portrait)
    }

    /**
     * Moves the cursor to the end of any existing text, makes the field focusable and focuses it,
     * then asks for the keyboard after the delay; a new Timer is created on each call, and
     * onDestroy cancels only the one held in mTimer.
     */
    private fun focusAndShowSoftInput() {
        val length = et_liveName?.text?.length ?: 0
        et_liveName?.setSelection(length)
        et_liveName?.isFocusable = true
        et_liveName?.isFocusableInTouchMode = true
        et_liveName?.requestFocus()
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's background thread, not the main thread.
                hideKeyBoard(false)
            }
        }, DELAY_SHOW_SOFT_INPUT_TIME)//延时
    }

    /**
     * 弹出/关闭软键盘
     */
    private fun hideKeyBoard(isHide: Boolean) {
        // Hiding uses the window token of tv_meetingLive; views in the same window share one
        // token, so this closes the keyboard opened for et_liveName.
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (isHide) {
            imm.hideSoftInputFromWindow(
                tv_meetingLive?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } else {
            imm.showSoftInput(et_liveName, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Must run after findViews, because updateSelectView works on the bound fields, and before
     * setListener, which registers the callback on mRequestHandler.
     */
    private fun inits() {
        updateSelectView(tv_normalLive, true)
        updateSelectView(tv_speech, true)
        updateSelectView(tv_landscape, true)
        focusAndShowSoftInput()

        mRequestHandler = LiveCreateRequestHandler()
        mPermissionRequester = PermissionRequester(this)
    }

    /**
     * The id is sent as a String, and the meeting flag is the inverse of isNormalLivetype.
     */
    private fun openLivePush(url: String, id: Long) {
        val intent = Intent()
        intent.putExtra(KEY_ORIENTATION, isPortrait)
        intent.putExtra(KEY_PUSH_URL, url)
        intent.putExtra(KEY_ID, id.toString())
        intent.putExtra(KEY_MEET_FLAG, !isNormalLivetype)
        intent.setClass(this, LivePushActivity::class.java)
        startActivity(intent)
    }

    /**
     * 请求创建直播间
     */
    private fun requestCreateLiveRoom() {
        // TextUtils.isEmpty is true for null or "", so the !! uses below cannot meet null; a name
        // made only of spaces still passes.
        val liveName = et_liveName?.text?.toString()

        if (TextUtils.isEmpty(liveName)) {
            toast(getString(R.string.live_module_name_empty_tip))
            return
        }

        //创建直播间
        if (isNormalLivetype) {
            // Normal lives send no resolution preset; for example, the defaults send the name,
            // 5.0f and "16:9".
            mRequestHandler?.createLive(
                applicationContext, liveName!!,
                5.0f, if (isPortrait) PORTRAIT else LANDSCAPE
            )
        } else {
            mRequestHandler?.createMeeting(
                applicationContext,
                liveName!!,
                5.0f,
                mCurrentResolutionRate,
                if (isPortrait) PORTRAIT else LANDSCAPE
            )
        }
    }

    private fun setListener() {
        tv_normalLive?.setOnClickListener(this)
        tv_meetingLive?.setOnClickListener(this)
        tv_speech?.setOnClickListener(this)
        tv_pressConference?.setOnClickListener(this)
        tv_other?.setOnClickListener(this)
        tv_landscape?.setOnClickListener(this)
        tv_portrait?.setOnClickListener(this)
        findViewById<View>(R.id.tv_comfirm)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_bg)?.setOnClickListener(this)
        findViewById<View>(R.id.iv_back)?.setOnClickListener(this)

        // Registered once on the handler created in inits; if mRequestHandler were null, no
        // response would reach this screen.
        mRequestHandler?.setOnResponseDataCallback(object : SimpleLoadCallback<ResponseResult<LiveCreateDataModel>>() {

            override fun loadException(throwable: Throwable?) {
                showProgressDialog(false)
                showNetworkExceptionToast(applicationContext, throwable)
            }

            override fun loadFail(message: String?) {
                showProgressDialog(false)
                toast(message!!)
            }

            override fun loadSuccess(result: ResponseResult<LiveCreateDataModel>?) {
                showProgressDialog(false)
                // Navigation happens only when the result, its data and jobDetails are all
                // non-null; otherwise the dialog closes and the screen stays.
                result?.apply {
                    data?.apply {
                        data.jobDetails?.apply {
                            val pushUrl = this.pushUrl
                            openLivePush(pushUrl, data.id)
                        }
                    }
                }
            }

            override fun showLoading() {
                showProgressDialog(true)
            }
        })
    }

    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) ProgressDialogManager.getInstance()
            .showProgressDialog(supportFragmentManager, getString(R.string.live_module_loading_tip))
        else ProgressDialogManager.getInstance().dismiss()
    }

    /**
     * Clears the highlight of the old preset before storing the new one, so exactly one preset
     * view stays selected.
     */
    private fun showSelectResolutionRate(resolutionRate: Int) {
        updateSelectResolutionRate(false)
        mCurrentResolutionRate = resolutionRate
        updateSelectResolutionRate(true)
    }

    /**
     * The meeting container is shown only for meetings; the chosen preset is kept while it is
     * hidden and is used again if meeting is reselected.
     */
    private fun switchLiveTypeBtn(type: Int) {
        isNormalLivetype = LIVE_TYPE_NORMAL == type
        tv_normalLive?.isSelected = isNormalLivetype
        tv_meetingLive?.isSelected = !isNormalLivetype

        val meetingContainer: LinearLayout? = findViewById(R.id.ll_meeting_container)
        meetingContainer?.visibility = if (isNormalLivetype) View.GONE else View.VISIBLE
    }

    private fun toast(text: String) {
        Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * 更新选中的分辨率
     */
    private fun updateSelectResolutionRate(select: Boolean) {
        // A code outside the three presets returns without touching any view.
        val view: TextView? = when (mCurrentResolutionRate) {
            RESOLUTION_RATE_SPEECH -> tv_speech
            RESOLUTION_RATE_PRESS_CONFERENCE -> tv_pressConference
            RESOLUTION_RATE_OTHER -> tv_other
            else -> return
        }
        updateSelectView(view, select)
    }

    private fun updateSelectView(view: TextView?, select: Boolean) {
        view?.isSelected = select
    }

    /**
     * Each branch except the last matches a registered view; the else branch is reached by the
     * confirm button, the only remaining registered view.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_normal -> switchLiveTypeBtn(LIVE_TYPE_NORMAL)
            R.id.tv_meeting -> switchLiveTypeBtn(LIVE_TYPE_MEETING)

            R.id.tv_speech -> showSelectResolutionRate(RESOLUTION_RATE_SPEECH)
            R.id.tv_press_conference -> showSelectResolutionRate(RESOLUTION_RATE_PRESS_CONFERENCE)
            R.id.tv_other -> showSelectResolutionRate(RESOLUTION_RATE_OTHER)

            // The two orientation views are toggled together so that only one looks selected, and
            // isPortrait is what the request and the push intent read.
            R.id.tv_portrait -> {
                updateSelectView(tv_portrait, true)
                updateSelectView(tv_landscape, false)
                isPortrait = true
            }
            R.id.tv_landscape -> {
                updateSelectView(tv_landscape, true)
                updateSelectView(tv_portrait, false)
                isPortrait = false
            }
            R.id.iv_back -> {
                hideKeyBoard(true)
                finish()
            }
            // Tapping the background only closes the keyboard.
            R.id.ll_bg -> {
                hideKeyBoard(true)
            }
            else -> {
                hideKeyBoard(true)
                requestCreateLiveRoom()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature is called before setContentView, because window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_live_create)
        // Order matters: views are bound first, then defaults and the handler are set up, then
        // listeners are attached to both.
        findViews()
        inits()
        setListener()
        mPermissionRequester?.requestPermissions()

        // getInstance may return null, in which case no copy starts; this activity receives the
        // copy result through onSuccess and onFail.
        FileOperateManager.getInstance(applicationContext)?.copyAssets(SD_COPY_DIR, this)
    }

    /**
     * Cancelling the timer stops a pending keyboard request from running after the activity is
     * gone.
     */
    override fun onDestroy() {
        mRequestHandler = null
        mPermissionRequester = null
        ProgressDialogManager.getInstance().release()
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The requester handles the permission result first, then it is passed on to the
        // superclass.
        mPermissionRequester?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A finished asset copy triggers no action on this screen.
     */
    override fun onSuccess() {
    }

    /**
     * The copy error text is received but not shown.
     */
    override fun onFail(error: String?) {
    }

}
