/*
 * A playback control bar for a video screen that inflates one of two layouts, chosen by
 * GlobalUtil.theme, and stays hidden until its first refresh. After setEyeVideoView is called, a
 * Handler loop reads the current and total time from AcVod.pc every 500 ms and updates the seek
 * bar, the time texts and the audio icon. Clicks and seek-bar drags become calls on
 * IEyeVideoViewControlListener. The drag listener and setProgress share the mSeed* fields, so
 * after a seek the bar holds at the dragged spot until the player's reported time has caught up.
 */
package com.ui.pack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activity.AcVod;
import com.briviren.ismsx.R;
import com.video.h264lt.GlobalUtil;

import common.util.Log;

public class EyeVideoViewControlViewTs extends LinearLayout implements
		View.OnClickListener {

	private static final String TAG = EyeVideoViewControlViewTs.class
			.getSimpleName();

	private static final int WAIT_RIGHT_TIME = 1;

	private static final int FRESH_NOW_PLAY = 0;

	/**
	 * Seek bar range is 0..1000, so one step is 0.1% of the file; progress / 10 gives a whole
	 * percent.
	 */
	private static final int SEEK_BAR_MAX_PROGRES = 1000;

	/**
	 * 播放器被seed时允许的偏差时间
	 */
	private static final int TIMESTAMP_DEVIATAION = 3000;
	/**
	 * 判断播放是否结束的允许的偏差时间
	 */
	private final int END_TIMESTAMP_DEVIATION = 500;

	private Context mContext;

	private AcVod acMultiPlayBackTs;

	private View mRootView;

	private SeekBar mPlaySeekBar;

	private ImageView mVideoView;

	public ImageView img_PlayResume;// 播放或暂停

	public ImageView img_video_audio;

	public ImageView playback_menucamera;

	public ImageView playback_menurecord;

	private Button mBtnVideoFastForward; // 快进按键

	private Button mBtnVideoRewind; // 快退按键

	private TextView mTxtNowTime;

	private TextView mTxtTotalTime;

	private TextView mTxtSpeed;

	private IEyeVideoViewControlListener mVideoControlListener;

	/**
	 * Total length in milliseconds; 0 means not yet known, and setProgress keeps asking the player
	 * until it is nonzero.
	 */
	private long mDuration;

	// 快进速度
	private int mFastSpeed = 1;

	// 快退速度
	private int mRewindSpeed = 1;
	/**
	 * 0 while playing, 1 after the play/pause button paused playback; fast-forward and the end of
	 * a drag reset it to 0.
	 */
	public int flag;
	private Boolean isAuido = false;
	private Boolean isAuidoOpen = false;

	/**
	 * 设置进度条等view处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Each FRESH_NOW_PLAY message is one tick of the refresh loop; setProgress posts the
			// next one.
			switch (msg.what) {

			case FRESH_NOW_PLAY:

				if (null == mPlaySeekBar || null == mVideoView) {
					return;
				}

				// When the player reports a total time of 0, the fast-forward button is hidden and
				// play/pause is kept visible.
				if (AcVod.pc.GetFileAllTime_Int() == 0) {
					mRootView.setVisibility(View.VISIBLE);
					mBtnVideoFastForward.setVisibility(View.INVISIBLE);
					img_PlayResume.setVisibility(View.VISIBLE);
				} else {
					mRootView.setVisibility(View.VISIBLE);
				}

				setProgress();

				// The audio icon follows the player's voice state on every tick, so the audio
				// button only toggles the player and leaves the icon to the next refresh.
				if (AcVod.pc.GetIsVoicePause()) {
					if (GlobalUtil.theme == 2) {
						img_video_audio
								.setImageResource(R.drawable.video_audio_bg);
					} else {
						img_video_audio
								.setImageResource(R.drawable.video_audio_bg_old);
					}
				} else {
					if (GlobalUtil.theme == 2) {
						img_video_audio
								.setImageResource(R.drawable.video_audio_none);
					} else {
						img_video_audio.setImageResource(R.drawable.video_audio_none_old);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Inflates with a null parent, so the layout's own root params are dropped; initViews supplies
	 * MATCH_PARENT by WRAP_CONTENT instead.
	 */
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = null;
		if (GlobalUtil.theme == 2) {
			convertView = inflater.inflate(R.layout.layout_video_control, null);
		} else {
			convertView = inflater.inflate(
					R.layout.layout_video_control_old, null);
		}
		return convertView;
	}

	/**
	 * Instantiates a new eye video view control view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public EyeVideoViewControlViewTs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	/**
	 * Instantiates a new eye video view control view.
	 * 
	 * @param context
	 *            the context
	 */
	public EyeVideoViewControlViewTs(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		View rootView = getView(mContext);
		mRootView = rootView;
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Starts GONE; the first FRESH_NOW_PLAY tick makes the bar visible.
		mRootView.setVisibility(View.GONE);
		this.addView(mRootView, params);

		prepareView();
	}

	/**
	 * Prepare view.
	 */
	private void prepareView() {
		// Both themed layouts must contain every id looked up here, because each result is
		// dereferenced at once when its listener is set.
		img_PlayResume = (ImageView) mRootView.findViewById(R.id.img_pause_play);
		mPlaySeekBar = (SeekBar) mRootView.findViewById(R.id.seekbar_progress);
		mTxtTotalTime = (TextView) mRootView.findViewById(R.id.txt_total_time);
		mTxtNowTime = (TextView) mRootView.findViewById(R.id.txt_now_time);
		mBtnVideoFastForward = (Button) mRootView
				.findViewById(R.id.btn_video_fastforward);
		mBtnVideoRewind = (Button) mRootView.findViewById(R.id.btn_video_rewind);
		img_video_audio = (ImageView) mRootView.findViewById(R.id.img_video_audio);
		playback_menucamera = (ImageView) mRootView.findViewById(R.id.playback_menucamera);
		playback_menurecord = (ImageView) mRootView.findViewById(R.id.playback_menurecord);
		mTxtSpeed = (TextView) mRootView.findViewById(R.id.txt_video_speed);

		img_PlayResume.setOnClickListener(this);
		mBtnVideoFastForward.setOnClickListener(this);
		mBtnVideoRewind.setOnClickListener(this);
		img_video_audio.setOnClickListener(this);
		playback_menucamera.setOnClickListener(this);
		playback_menurecord.setOnClickListener(this);

		mPlaySeekBar.setMax(SEEK_BAR_MAX_PROGRES);
		mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
	}

	/**
	 * 设置播放控制视图处理监听
	 * 
	 * @param eyeVideoViewControlListener
	 */
	public void setEyeVideoViewControlListener(
			IEyeVideoViewControlListener eyeVideoViewControlListener) {
		mVideoControlListener = eyeVideoViewControlListener;
	}

	/**
	 * 设置VideoView
	 * 
	 * @param videoView
	 */
	public void setEyeVideoView(ImageView videoView) {
		this.mVideoView = videoView;
		// Starts the refresh loop after one second; setProgress removes pending ticks before
		// posting, so repeated calls still leave one loop.
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 1000L);
	}

	/**
	 * 处理暂停或播放的事件
	 */
	private void pauseResume() {
		if (img_PlayResume == null) {
			return;
		}

		// Without a listener the click does nothing, and neither flag nor the icon changes.
		if (mVideoControlListener != null) {
			if (flag == 0) {
				if (GlobalUtil.theme == 2) {
					img_PlayResume.setImageResource(R.drawable.video_pause_bg);
				} else {
					img_PlayResume.setImageResource(R.drawable.video_pause_bg_old);
				}
				mVideoControlListener.pause();
				flag = 1;// 暂停解码
			} else {
				flag = 0;
				if (GlobalUtil.theme == 2) {
					img_PlayResume.setImageResource(R.drawable.video_play_bg);
				} else {
					img_PlayResume.setImageResource(R.drawable.video_play_bg_old);
				}
				mVideoControlListener.resume();
			}
		}
	}

	/**
	 * 将毫秒时间格式化为显示用的时间字符串
	 * 
	 * @param position
	 *            播放时间（毫秒）
	 * @return 形如 时:分:秒 或 分:秒 的字符串
	 */
	private String generateTime(long position) {
		// Example: 3725000 ms gives 3725 s, shown as 01:02:05; 125000 ms has no hours and is shown
		// as 02:05.
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Calculates current position and sets current value of seek bar.
	 */
	private void setProgress() {

		// Drops any queued tick so only the one posted at the end stays pending.
		mHandler.removeMessages(FRESH_NOW_PLAY);

		long position = AcVod.pc.GetCurrentPlayTime_Int();// 获取当前播放时间
		if (mDuration == 0) {
			mDuration = AcVod.pc.GetFileAllTime_Int();
			mTxtTotalTime.setText(generateTime(mDuration));
		}

		if (mDuration != 0) {
			// Example: position 30000 and duration 120000 give 1000 * 30000 / 120000 = 250; the
			// product is computed as a long before the cast.
			int progress = (int) (SEEK_BAR_MAX_PROGRES * position / mDuration);// 判断当然播放时间占总播放时间的百分比
			// A nonzero target means a seek is pending, and the bar is not moved until the
			// reported time is near it; a seek to progress 0 gives target 0 and is treated as no
			// seek.
			if (mSeedToPostion != 0) {
				// 向左拖动（后退）
				if (mSeedBeforeProgress > mSeedToProgress) {

					// Backward seek is accepted once time has dropped below its pre-drag value and
					// is within 3000 ms of the target, e.g. before 60000, target 20000, position
					// 21000.
					if (mSeedBeforPosition > position) {
						if ((position + TIMESTAMP_DEVIATAION) >= mSeedToPostion) {
							mTxtNowTime.setText(generateTime(position));
							mPlaySeekBar.setProgress(progress);
							mSeedToPostion = 0;

						}
					}

				}
				// 向右拖动（前进）
				else if (mSeedBeforeProgress < mSeedToProgress) {

					// Forward seek is accepted once position + 3000 ms passes the target, e.g.
					// target 30000 and position 28000.
					if ((position + TIMESTAMP_DEVIATAION) > mSeedToPostion) {
						mTxtNowTime.setText(generateTime(position));
						mPlaySeekBar.setProgress(progress);
						mSeedToPostion = 0;

					}

				} else {
					// Same progress as before the drag: the bar is put back at the dragged
					// progress at once.
					mPlaySeekBar.setProgress(mSeedToProgress);
					mSeedToPostion = 0;

				}
			} else {
				mTxtNowTime.setText(generateTime(position));
				mPlaySeekBar.setProgress(progress);

			}

			// Within 500 ms of the end the seek bar is disabled.
			if (position + END_TIMESTAMP_DEVIATION >= mDuration) {
				mPlaySeekBar.setEnabled(false);
			}
		}

		// The current-time text always shows the reported time, even while the bar is held for a
		// pending seek.
		mTxtNowTime.setText(generateTime(position));
		mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, END_TIMESTAMP_DEVIATION);
	}

	/**
	 * Handle button click event.
	 * 
	 * @param view
	 *            the view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_pause_play: // 播放或暂停事件
			pauseResume();
			break;

		case R.id.img_video_audio:
			if (!AcVod.pc.GetIsVoicePause()) {
				AcVod.pc.CloseAudio();
			} else {
				AcVod.pc.OpenAudio();
			}
			break;

		case R.id.btn_video_rewind: // 快退事件
			doRewind();
			break;
		case R.id.btn_video_fastforward:// 快进事件
			doFastForward();

			// Changing speed while paused also resumes playback and resets the icon to play.
			if (flag == 1) {
				mVideoControlListener.resume();
				flag = 0;
				if (GlobalUtil.theme == 2) {
					img_PlayResume
							.setImageResource(R.drawable.video_play_bg);
				} else {
					img_PlayResume
							.setImageResource(R.drawable.video_play_bg_old);
				}
			}
			break;

		case R.id.playback_menucamera:// 抓拍
			break;
		case R.id.playback_menurecord:// 录制

			break;
		default:
			break;
		}
	}

	/**
	 * 实现快进操作
	 */
	private void doFastForward() {

		// Resets rewind so the next rewind click starts again at speed 1.
		mRewindSpeed = -1;

		// The listener gets 1, 4, 8 and back to 1 in turn, and -1 after a rewind goes to 1; the
		// label shows 1, 2, 4 because speeds above 1 are halved.
		if (mFastSpeed == 8 || mFastSpeed == -1) // 根据速度设置快进
			mFastSpeed = 1;
		else if (mFastSpeed == 4)
			mFastSpeed = mFastSpeed * 2;
		else
			mFastSpeed = mFastSpeed * 4;

		if (mVideoControlListener != null) {
			mVideoControlListener.videoFastforward(mFastSpeed);

			if (mFastSpeed == 1)
				mTxtSpeed.setText("" + mFastSpeed);
			else
				mTxtSpeed.setText("" + (mFastSpeed / 2));
		}
	}

	/**
	 * 实现快退操作
	 */
	private void doRewind() {
		mFastSpeed = -1;

		// Cycles 1, 2, 4, 8 and back to 1, shown as 1, 1/2, 1/4, 1/8; unlike fast-forward, the
		// label changes even without a listener.
		if (mRewindSpeed == 8 || mRewindSpeed == -1)
			mRewindSpeed = 1;
		else
			mRewindSpeed = mRewindSpeed * 2;

		if (mRewindSpeed == 1)
			mTxtSpeed.setText("" + mRewindSpeed);
		else
			mTxtSpeed.setText("1/" + mRewindSpeed);

		if (mVideoControlListener != null) {
			mVideoControlListener.videoRewind(mRewindSpeed);
		}
	}

	/**
	 * 播放器跳到对应播放时间（毫秒）
	 */
	private long mSeedToPostion = 0;
	/**
	 * 播放器seek到的进度位置
	 */
	private int mSeedToProgress = 0;

	/**
	 * seek前的时间
	 */
	private long mSeedBeforPosition = 0;
	/**
	 * seek前的播放进度
	 */
	private int mSeedBeforeProgress = 0;

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			
			if (mVideoControlListener == null || mVideoView == null) {
				return;
			}

			// Example: duration 120000 ms and progress 250 give a target of 30000 ms, sent with 25
			// as the percent.
			mDuration = AcVod.pc.GetFileAllTime_Int();
			int progerss = seekBar.getProgress();
			mSeedToPostion = (progerss * mDuration / SEEK_BAR_MAX_PROGRES);// 按进度比例计算跳转的时间
			mSeedToProgress = progerss;
			mVideoControlListener.seekTo(mSeedToPostion, progerss / 10);// 跳转视频播放时间
			// Undoes the pause that onStartTrackingTouch requested when the drag began.
			mVideoControlListener.videoPauseOrResume(false);
			Log.i(TAG, "onStopTrackingTouch ==>  flag =" + flag + " isAuidoOpen=" + String.valueOf(isAuidoOpen));
			if (flag == 1) {
				if (GlobalUtil.theme == 2) {
					img_PlayResume
							.setImageResource(R.drawable.video_play_bg);
				} else {
					img_PlayResume
							.setImageResource(R.drawable.video_play_bg_old);
				}
				flag = 0;
			}
			if (isAuidoOpen) {
				isAuido = AcVod.pc.GetIsVoicePause();
				if (isAuido) {
					if (GlobalUtil.theme == 2) {
						img_video_audio
								.setImageResource(R.drawable.video_audio_none);
					} else {
						img_video_audio
								.setImageResource(R.drawable.video_audio_none_old);
					}
				} else {
					if (GlobalUtil.theme == 2) {
						img_video_audio
								.setImageResource(R.drawable.video_audio_none);
					} else {
						img_video_audio
								.setImageResource(R.drawable.video_audio_none_old);
					}
				}
			}
			// Restarts the refresh loop at once, which then waits for the player to reach the
			// target.
			mHandler.sendEmptyMessage(FRESH_NOW_PLAY);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (mVideoControlListener == null) {
				return;
			}
			// Pauses and stops the refresh loop so ticks do not move the bar under the user's
			// finger.
			mVideoControlListener.videoPauseOrResume(true);
			mHandler.removeMessages(FRESH_NOW_PLAY);
			// 记录拖动前的进度和时间，用于判断拖动方向
			mSeedBeforeProgress = seekBar.getProgress();
			mSeedBeforPosition = AcVod.pc.GetCurrentPlayTime_Int();

		}

		/**
		 * @param seekBar
		 * @param progress
		 *            0~SEEK_BAR_MAX_PROGRES
		 * @param fromUser
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (mTxtTotalTime == null || mVideoView == null) {
				return;
			}

			// Runs for every progress change, including those set by setProgress, since fromUser
			// is not checked; the text previews the time at the dragged spot.
			mDuration = AcVod.pc.GetFileAllTime_Int();
			Log.i(TAG, " mDuration=" + mDuration);
			
			mTxtNowTime.setText(generateTime(progress * mDuration
					/ SEEK_BAR_MAX_PROGRES));
		}
	};

	public void removeHandleCall() {
		// Drops every pending message, which stops the refresh loop until setEyeVideoView or the
		// end of a drag posts a new tick.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * For Video Control operation detail.
	 */
	public interface IEyeVideoViewControlListener {

		/** Do video pause. */
		void pause();

		/**
		 * Called by the play/pause button when flag is 1, and by fast-forward when playback was
		 * paused.
		 */
		void resume();

		@Deprecated
		void replay();

		/**
		 * 暂停或者播放
		 * 
		 * @param flag
		 *            true 暂停，false 播放
		 */
		void videoPauseOrResume(boolean flag);

		/** Do video pause. */
		@Deprecated
		void videoPause();

		/** Video seek to position. */
		void seekTo(long position, int iProgressPos);

		/** Video fast forward. */
		void videoFastforward(int speed);

		/** Video rewind. */
		void videoRewind(int speed);

		@Deprecated
		void jump();

	}
}
