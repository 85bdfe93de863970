/*
 * Plays one video on a SurfaceView through VideoPlayerController and lists its subtitle items
 * below it, loaded page by page. onCreate runs findViews, init and setListener in that order,
 * because init needs the found views, and setListener uses the adapter, helper and request handler
 * that init builds, without null checks. It then requests the first page. Each handler tick moves
 * the controller's page index forward and fetches; a successful response appends new items to the
 * adapter, which shares the controller's list, and schedules the next tick.
 */
package com.galnetra.magic.liveModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.SimpleLoadCallback;
import com.galnetra.network.bean.ResponseResult;

import com.galnetra.magic.liveModule.communication.ParamsKeyConfigsKt;
import com.galnetra.magic.liveModule.manager.ProgressDialogManager;
import com.galnetra.magic.liveModule.model.LiveVideoModel;
import com.galnetra.magic.liveModule.model.SubtitleDataModel;
import com.galnetra.magic.liveModule.requests.handler.SubtitleRequestHandler;
import com.galnetra.magic.liveModule.utils.ScreenUtilKt;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, TextAdapter.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, SurfaceHolder.Callback, VideoPlayerListenerHelper.OnPlayListener {
	
	/**
	 * Extra keys for VideoEditActivity: openVideoEdit sends the four inputs, and KEY_FINISH is
	 * read back from its result.
	 */
	public static final String KEY_FINISH = "finish";
	public static final String KEY_MEDIA_ID = "media_id";
	public static final String KEY_PLAY_URL = "play_url";
	public static final String KEY_TIME_MAX = "time_max";
	public static final String KEY_TIME_MIN = "time_min";
	/**
	 * Request code matched in onActivityResult to recognise the editor's result.
	 */
	private static final int OPEN_VIDEO_EDIT_CODE = 1;
	/**
	 * In milliseconds, so 50 s: the wait between one subtitle fetch's success and the next tick.
	 */
	private static final int INTERVAL_DURATION = 50000;
	/**
	 * The what code of the tick that fetches the next subtitle page.
	 */
	private static final int FECTH_SUBTITLE_MSG = 0x00;
	private ImageView iv_back;
	private ImageView iv_backV;
	private ImageView iv_scale;
	private ImageView iv_scaleV;
	private TextView tv_liveTip;
	private TextView tv_platTime;
	private TextView tv_platTimeV;
	private CheckBox cb_select;
	private RecyclerView rv_texts;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_left;
	private RelativeLayout rl_right;
	private RelativeLayout rl_playContainer;
	private SurfaceView sv_play;
	private VideoPlayerController mController;
	private TextAdapter adapter;
	private SubtitleRequestHandler mRequestHandler;
	/**
	 * Built on the main looper, so ticks are handled on the UI thread and can touch the adapter
	 * directly.
	 */
	private Handler mHandler;
	private VideoPlayerListenerHelper mListenerHelper;
	/**
	 * Set the first time the loading dialog is shown; while it is true, a later show request takes
	 * the dismiss branch instead.
	 */
	private boolean isShowed;
	// Moves to the next subtitle page and requests it.
	private Handler.Callback mCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == FECTH_SUBTITLE_MSG){
				if (mController != null) {
					mController.increasePageIndex();
				}
				fecthSubtitle();
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	};
	
	/**
	 * Does nothing until the controller has a non-empty media id, so without the live extra no
	 * request is sent. The page asked for is whatever index the controller holds, so the call from
	 * onCreate asks for its starting page.
	 */
	private void fecthSubtitle() {
		if (mRequestHandler != null && mController != null && !TextUtils.isEmpty(mController.getMediaId())) {
			mRequestHandler.fetchLiveSubtitles(getApplicationContext(), mController.getMediaId(),
					mController.getCurrentPageIndex());
		}
	}
	
	private void findViews() {
		sv_play = findViewById(R.id.sv_play);
		iv_back = findViewById(R.id.iv_back);
		tv_liveTip = findViewById(R.id.tv_live_tip);
		tv_platTime = findViewById(R.id.tv_play_time);
		iv_scale = findViewById(R.id.iv_scale);
		rl_playContainer = findViewById(R.id.rl_play_container);
		iv_backV = findViewById(R.id.iv_back_v);
		tv_platTimeV = findViewById(R.id.tv_play_time_v);
		iv_scaleV = findViewById(R.id.iv_scale_v);
		cb_select = findViewById(R.id.cb_multiple_select);
		rv_texts = findViewById(R.id.rv_texts);
		rl_left = findViewById(R.id.rl_left);
		rl_right = findViewById(R.id.rl_right);
		ll_bottom = findViewById(R.id.ll_bottom);
	}
	
	/**
	 * Copies the URL and media id of the LiveVideoModel extra into the controller; an absent or
	 * null extra leaves both unset.
	 */
	private void getData() {
		Intent intent = getIntent();
		String liveKey = ParamsKeyConfigsKt.getKEY_LIVE();
		if (intent.hasExtra(liveKey)) {
			LiveVideoModel liveVideoModel = intent.getParcelableExtra(liveKey);
			if (mController != null && liveVideoModel != null) {
				mController.setPlayUrl(liveVideoModel.getUrl());
				mController.setMediaId(liveVideoModel.getMediaId());
			}
		}
	}
	
	private void init() {
		// The controller must exist before getData, which writes into it, and before the adapter,
		// which is given the controller's list.
		mController = new VideoPlayerController(getApplicationContext(), true);
		mController.inits(sv_play);
		getData();
		rv_texts.setLayoutManager(new LinearLayoutManager(this));
		// Adapter and controller hold the same list, so appended subtitles are seen by both and
		// clicked positions index the controller's data.
		adapter = new TextAdapter(this, mController.getData());
		rv_texts.setAdapter(adapter);
		mListenerHelper = new VideoPlayerListenerHelper();
		mListenerHelper.attachPlayer(mController.getPlayer());
		mHandler = new Handler(Looper.getMainLooper(), mCallback);
		mRequestHandler = new SubtitleRequestHandler();
	}
	
	/**
	 * The same bounds test as the adapter's, made on the controller's list, which is the list the
	 * adapter shows.
	 */
	private boolean isOutRange(int position) {
		return mController == null || mController.getData() == null || position < 0
					|| position >= mController.getData().size();
	}
	
	/**
	 * The extras carry the selected time range, media id and play URL; without a controller the
	 * editor is started with none of them.
	 */
	private void openVideoEdit() {
		Intent intent = new Intent();
		intent.setClass(this, VideoEditActivity.class);
		if (mController != null) {
			intent.putExtra(KEY_TIME_MIN, mController.getSelectTimeMin());
			intent.putExtra(KEY_TIME_MAX, mController.getSelectTimeMax());
			intent.putExtra(KEY_MEDIA_ID, mController.getMediaId());
			intent.putExtra(KEY_PLAY_URL, mController.getPlayUrl());
		}
		startActivityForResult(intent, OPEN_VIDEO_EDIT_CODE);
	}
	
	private void resetSize(boolean fullScreen) {
		if (rl_playContainer != null) {
			// Full-screen height is the window height minus the status bar, for example 1920 - 72
			// = 1848 px; otherwise the box is 200 dp converted to pixels.
			int windowHeight = ScreenUtilKt.getWindowHeight(this) - ScreenUtilKt.getStatusBarHeight(this);
			ViewGroup.LayoutParams layoutParams = rl_playContainer.getLayoutParams();
			layoutParams.height = fullScreen ? windowHeight : ScreenUtilKt.dip2px(this, 200);
			rl_playContainer.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Full screen hides the bottom list and top controls and shows the side panels.
	 */
	private void scaleVideo(boolean fullScreen) {
		if (this.ll_bottom != null) {
			this.ll_bottom.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		}
		resetSize(fullScreen);
		if (this.rl_left != null) {
			this.rl_left.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
		}
		if (this.rl_right != null) {
			this.rl_right.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
		}
		if (iv_back != null) {
			iv_back.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		}
		if (tv_liveTip != null) {
			tv_liveTip.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		}
		if (tv_platTime != null) {
			tv_platTime.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		}
		if (iv_scale != null) {
			iv_scale.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		}
		if (mController != null) {
			mController.rotationVideo(!fullScreen);
		}
	}
	
	/**
	 * Must run after init, because adapter, mListenerHelper and mRequestHandler are used without
	 * null checks. Every view click goes to onClick.
	 */
	private void setListener() {
		sv_play.getHolder().addCallback(this);
		iv_back.setOnClickListener(this);
		iv_scale.setOnClickListener(this);
		iv_backV.setOnClickListener(this);
		iv_scaleV.setOnClickListener(this);
		// This view has no branch of its own in onClick, so its clicks open the editor.
		findViewById(R.id.tv_strip_removal).setOnClickListener(this);
		cb_select.setOnCheckedChangeListener(this);
		adapter.setOnItemClickListener(this);
		mListenerHelper.setListener();
		mListenerHelper.setOnPlayListener(this);
		mRequestHandler.setOnResponseCallback(new SimpleLoadCallback<ResponseResult<SubtitleDataModel>>() {
			@Override
			public void loadException(Throwable throwable) {
				showProgressDialog(false);
			}
			
			@Override
			public void loadFail(String message) {
				showProgressDialog(false);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void loadSuccess(ResponseResult<SubtitleDataModel> response) {
				showProgressDialog(false);
				if (response != null && response.getData() != null) {
					if (adapter != null) {
						adapter.addData(response.getData().getData());
					}
					if (mHandler != null) {
						// The next tick is scheduled only after success, in place of any pending
						// one. After a failure or exception, polling stops until onResume schedules
						// it again.
						mHandler.removeMessages(FECTH_SUBTITLE_MSG);
						mHandler.sendEmptyMessageDelayed(FECTH_SUBTITLE_MSG, INTERVAL_DURATION);
					}
				}
			}
			
			@Override
			public void showLoading() {
				showProgressDialog(true);
			}
		});
	}
	
	/**
	 * isShow is unboxed, so passing null throws. A true value shows the dialog only once; false
	 * always dismisses.
	 */
	private void showProgressDialog(Boolean isShow) {
		if (isShow && !isShowed) {
			isShowed = true;
			ProgressDialogManager.Companion.getInstance().showProgressDialog(getSupportFragmentManager(),
					getString(R.string.live_module_loading_tip));
		} else {
			ProgressDialogManager.Companion.getInstance().dismiss();
		}
	}
	
	/**
	 * Showing clears the UI flags; hiding sets the fullscreen flag, which hides the status bar.
	 */
	private void showStatusBar(boolean show) {
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().setSystemUiVisibility(show ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Closes only when the editor returns KEY_FINISH set to true.
		if (OPEN_VIDEO_EDIT_CODE == requestCode && RESULT_OK == resultCode && intent != null && intent.getBooleanExtra(KEY_FINISH, false)) {
			finish();
		}
	}
	
	/**
	 * setChecked with the value the box already holds does not fire this listener again, so
	 * echoing the state back to the box does not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (mController != null) {
			mController.updateMultipleSelectState(isChecked);
		}
		if (cb_select != null) {
			cb_select.setChecked(isChecked);
		}
	}
	
	/**
	 * iv_scale enters full screen and iv_scale_v leaves it; among the views registered here, only
	 * tv_strip_removal reaches the last branch.
	 */
	@Override
	public void onClick(View view) {
		boolean fullScreen;
		int id = view.getId();
		if (id == R.id.iv_back_v || id == R.id.iv_back) {
			finish();
		} else if (id == R.id.iv_scale || id == R.id.iv_scale_v) {
			if (id == R.id.iv_scale) {
				fullScreen = true;
			} else {
				fullScreen = false;
			}
			scaleVideo(fullScreen);
		} else {
			openVideoEdit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		findViews();
		init();
		setListener();
		// The first page is requested at once; later pages come from ticks scheduled by onResume
		// or by a successful load.
		fecthSubtitle();
	}
	
	/**
	 * Pending ticks are removed before the handler and callback are dropped, so no queued fetch
	 * runs after the controller is released.
	 */
	@Override
	protected void onDestroy() {
		if (mListenerHelper != null) {
			mListenerHelper.detachPlayer();
		}
		ProgressDialogManager.Companion.getInstance().release();
		if (mController != null) {
			mController.release();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mCallback = null;
		mHandler = null;
		super.onDestroy();
	}
	
	@Override
	public void onError(String message) {
	}
	
	@Override
	public void onInfo(int what, int extra) {
	}
	
	/**
	 * Positions outside the controller's list are ignored; otherwise the controller updates the
	 * selection and is given the adapter.
	 */
	@Override
	public void onItemClick(int position) {
		if (!isOutRange(position) && mController != null) {
			mController.updateSelectIndex(position, adapter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mController != null) {
			mController.play();
		}
		// Stops polling while paused; onResume schedules a fresh tick.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onPrepared() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mController != null) {
			mController.play();
		}
		if (mHandler != null) {
			// Restarts polling 50 s after resume, in place of any pending tick.
			mHandler.removeMessages(FECTH_SUBTITLE_MSG);
			mHandler.sendEmptyMessageDelayed(FECTH_SUBTITLE_MSG, INTERVAL_DURATION);
		}
	}
	
	/**
	 * Size changes only trigger a redraw; the holder itself is handed to the controller in
	 * surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (mController != null) {
			mController.redraw();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (mController != null) {
			mController.setPreview(surfaceHolder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (mController != null) {
			mController.setPreview(surfaceHolder);
		}
	}
}
