/*
 * Provides a playback control bar for an EyeVideoDecView, with play/pause, a seek bar,
 * fast-forward and rewind speed cycling, an audio toggle and a snapshot button, and passes user
 * actions to an IEyeVideoViewControlListener. The bar is inflated hidden. setEyeVideoView binds
 * the player and starts a Handler loop that shows the bar and every 500 ms reads the player
 * position to update the seek bar, the time labels and the audio icon. Dragging the seek bar stops
 * that loop, pauses playback and mutes audio; releasing it seeks, resumes, turns audio back on if
 * the drag muted it, and restarts the loop. After a seek, setProgress keeps the bar at the dropped
 * position until playback comes within 3 s of the target.
 */
package com.ui.pack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.video.h264lt.EyeVideoDecView;
import com.video.h264lt.GlobalUtil;

import common.util.Log;

/**
 * Acts as its own click listener for every button, telling them apart by view id in onClick.
 */
public class EyeVideoViewControlView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = EyeVideoViewControlView.class.getSimpleName();

    /**
     * Serves twice: as the refresh period of the progress loop, and as how close (ms) playback
     * must get to the duration before the seek bar is disabled.
     */
    private final int END_TIMESTAMP_DEVIATION = 500;
    /**
     * Seek bar resolution: position = progress × duration / 1000, so progress 250 of a 120000 ms
     * clip maps to 30000 ms.
     */
    private static final int SEEK_BAR_MAX_PROGRES = 1000;
    private static final int FRESH_NOW_PLAY = 0;

    /**
     * 拖动后判断播放位置是否已到达目标位置时允许的时间误差(毫秒)
     */
    private static final int TIMESTAMP_DEVIATAION = 3 * 1000;
    /**
     * Seconds to wait after a player is bound before the first refresh; it is multiplied by 1000
     * when the message is scheduled.
     */
    private static final int WAIT_RIGHT_TIME = 1;

    private View mRootView;
    private SeekBar mPlaySeekBar;
    private TextView mTxtTotalTime;
    private TextView mTxtNowTime;
    private TextView mTxtSpeed;
    /**
     * Fast-forward multiplier, cycling 1→4→8→1. The value -1 means rewind was chosen last, so the
     * next fast-forward restarts at 1.
     */
    private int mFastSpeed = 1;
    /**
     * Rewind divisor, cycling 1→2→4→8→1. Fast-forward sets it to -1 so the next rewind restarts at
     * 1.
     */
    private int mRewindSpeed = 1;
    /**
     * Clip length in ms. setProgress fills it only while it is 0; the seek listener reads it again
     * from the player each time.
     */
    private long mDuration;
    private Button mBtnVideoFastForward, mBtnVideoRewind;
    /**
     * Audio state as read back from the player after a toggle; the audio button picks the new
     * state from this cache, not from the player.
     */
    private Boolean isAuido = false;
    public ImageView img_video_audio, img_PlayResume, playback_menucamera, playback_menurecord;
    private Context mContext;
    /**
     * Set when a drag muted the audio, so that onStopTrackingTouch switches it back on and clears
     * this flag.
     */
    private Boolean isAuidoOpen = false;


    /**
     * 视频回看
     */
    private IEyeVideoViewControlListener mVideoControlListener;
    private EyeVideoDecView mVideoView;

    public EyeVideoViewControlView(Context context) {
        super(context);
        mContext = context;
        initViews();

    }

    public EyeVideoViewControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Inflates the new-theme layout when GlobalUtil.theme is 2 and the old one otherwise; both
     * layouts must contain every id used in prepareView, or the listener setup there throws on a
     * null view.
     */
    protected View getView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView;
        if (GlobalUtil.theme == 2) {
            convertView = inflater.inflate(R.layout.layout_video_control, null);
        } else {
            convertView = inflater.inflate(R.layout.layout_video_control_old, null);
        }
        return convertView;
    }

    private void initViews() {
        View rootView = getView(mContext);
        mRootView = rootView;

        // Stays GONE until the first refresh tick, which makes it visible.
        mRootView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRootView, lp);
        prepareView();

    }


    /**
     * 初始化控件
     */
    private void prepareView() {
        img_PlayResume = (ImageView) mRootView.findViewById(R.id.img_pause_play);
        mPlaySeekBar = (SeekBar) mRootView.findViewById(R.id.seekbar_progress);
        mTxtTotalTime = (TextView) mRootView.findViewById(R.id.txt_total_time);
        mTxtNowTime = (TextView) mRootView.findViewById(R.id.txt_now_time);
        mBtnVideoFastForward = (Button) mRootView.findViewById(R.id.btn_video_fastforward);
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

    // 视频监听事件
    public void setEyeVideoViewControlListener(IEyeVideoViewControlListener eyeVideoViewControlListener) {
        this.mVideoControlListener = eyeVideoViewControlListener;
    }

    // 绑定视频控件，并开始定时刷新进度
    public void setEyeVideoView(EyeVideoDecView videoView) {
        this.mVideoView = videoView;
        // Without this call the refresh loop never starts and the bar never appears.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, WAIT_RIGHT_TIME * 1000);
    }

    /**
     * 0 while playing and 1 while paused; pauseResume, a seek release and fast-forward all update
     * it.
     */
    public int flag = 0;// 标志暂停

    /**
     * Does nothing until a listener is set. Otherwise it flips flag, swaps the button image for
     * the theme and calls pause() or resume().
     */
    private void pauseResume() {
        if (img_PlayResume != null && mVideoControlListener != null) {
            if (flag == 0) {// 当前为播放状态
                if (GlobalUtil.theme == 2) {
                    img_PlayResume.setImageResource(R.drawable.video_pause_bg);
                } else {
                    img_PlayResume.setImageResource(R.drawable.video_pause_bg_old);
                }
                mVideoControlListener.pause();
                flag = 1;
            } else {// 当前为暂停状态
                flag = 0;
                if (GlobalUtil.theme == 2) {
                    img_PlayResume.setImageResource(R.drawable.video_play_bg);//为播放状态
                } else {
                    img_PlayResume.setImageResource(R.drawable.video_play_bg_old);//为播放状态
                }
                mVideoControlListener.resume();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoControlListener != null && mVideoView != null) {
                mDuration = mVideoView.player.getDuration();
                int progerss = seekBar.getProgress();
                // For example, dropping at 750 in a 120000 ms clip gives 750 × 120000 / 1000 =
                // 90000 ms; the product is a long, so it does not overflow.
                mSeedToPostion = ((progerss * mDuration) / SEEK_BAR_MAX_PROGRES);
                mSeedToProgress = progerss;


                // The listener gets the absolute position and the progress as a percent from 0 to
                // 100.
                mVideoControlListener.seekTo(mSeedToPostion, progerss / 10);
                mVideoControlListener.videoPauseOrResume(false);

                Log.i(TAG, "onStopTrackingTouch ==>  flag =" + flag + " isAuidoOpen=" + String.valueOf(isAuidoOpen));

                // A seek always resumes playback, so a paused state is cleared and the play image
                // restored.
                if (flag == 1) {
                    if (GlobalUtil.theme == 2) {
                        img_PlayResume.setImageResource(R.drawable.video_play_bg);
                    } else {
                        img_PlayResume.setImageResource(R.drawable.video_play_bg_old);
                    }
                    flag = 0;
                }
                if (isAuidoOpen) {
                    mVideoView.setAudio(true);
                    isAuido = mVideoView.getAudio();
                    if (GlobalUtil.theme == 2) {
                        img_video_audio.setImageResource(R.drawable.video_audio_bg);
                    } else {
                        img_video_audio.setImageResource(R.drawable.video_audio_bg_old);
                    }
                    isAuidoOpen = false;
                }

                // Restarts the refresh loop at once, because onStartTrackingTouch removed it.
                mHandler.sendEmptyMessage(FRESH_NOW_PLAY);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVideoControlListener != null) {
                mVideoControlListener.videoPauseOrResume(true);
                // Stops refresh ticks so they cannot move the thumb while the user drags it.
                mHandler.removeMessages(FRESH_NOW_PLAY);
                // Records where the drag began, so setProgress can tell a backward seek from a
                // forward one.
                mSeedBeforeProgress = seekBar.getProgress();
                mSeedBeforPosition = mVideoView.player.getCurrentPosition();


                // Mutes audio during the drag and remembers this in isAuidoOpen.
                if (mVideoView.getAudio()) {
                    mVideoView.setAudio(false);
                    isAuido = mVideoView.getAudio();
                    if (GlobalUtil.theme == 2) {
                        img_video_audio.setImageResource(R.drawable.video_audio_none);
                    } else {
                        img_video_audio.setImageResource(R.drawable.video_audio_none_old);
                    }
                    isAuidoOpen = true;
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for programmatic setProgress calls alike, so the
            // current-time label follows the thumb while dragging.
            if (mTxtTotalTime != null && mVideoView != null) {
                mDuration = mVideoView.player.getDuration();
                mTxtNowTime.setText(generateTime((long) ((progress * mDuration) / SEEK_BAR_MAX_PROGRES)));
            }
        }
    };

    /**
     * Created with no looper argument, so messages run on the thread that builds the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_NOW_PLAY: {
                    if (mPlaySeekBar != null && mVideoView != null) {
                        // A zero duration hides the fast-forward button but keeps the bar and the
                        // play/pause image visible.
                        if ((mVideoView.player.getDuration() == 0)) {
                            mRootView.setVisibility(View.VISIBLE);
                            mBtnVideoFastForward.setVisibility(View.INVISIBLE);
                            img_PlayResume.setVisibility(View.VISIBLE);
                        } else {
                            mRootView.setVisibility(View.VISIBLE);

                        }
                        setProgress();


                        // The audio icon follows the player's real state on every tick, not the
                        // isAuido cache.
                        if (mVideoView.getAudio()) {
                            if (GlobalUtil.theme == 2) {
                                img_video_audio.setImageResource(R.drawable.video_audio_bg);
                            } else {
                                img_video_audio.setImageResource(R.drawable.video_audio_bg_old);
                            }
                        } else {
                            if (GlobalUtil.theme == 2) {
                                img_video_audio.setImageResource(R.drawable.video_audio_none);
                            } else {

                                img_video_audio.setImageResource(R.drawable.video_audio_none_old);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss once an hour is reached: 65000 gives 01:05 and
     * 3725000 gives 01:02:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String
                .format("%02d:%02d", minutes, seconds);
    }

    /**
     * A target position of 0 means no seek is pending, so a drop at progress 0 is handled as
     * ordinary playback.
     */
    private long mSeedToPostion = 0;
    private int mSeedToProgress = 0;
    private long mSeedBeforPosition = 0;
    private int mSeedBeforeProgress = 0;

    /**
     * 刷新播放进度和当前时间，并定时再次刷新
     */
    private void setProgress() {
        // Clears any queued tick so that only one refresh stays scheduled, whichever path called
        // this.
        mHandler.removeMessages(FRESH_NOW_PLAY);
        int progress;
        final long nowPlay = mVideoView.player.getCurrentPosition();
        // Reads the duration and total-time label only while the cached value is 0, so a stream
        // that reports 0 is asked again on each tick.
        if (mDuration == 0) {
            mDuration = mVideoView.player.getDuration();

            mTxtTotalTime.setText(generateTime(mDuration));

        }
        if (mDuration != 0) {
            // For example, 30000 ms of a 120000 ms clip gives 30000 × 1000 / 120000 = 250.
            progress = (int) ((nowPlay * SEEK_BAR_MAX_PROGRES) / mDuration);
            if (mSeedToPostion != 0) { // 拖动seekbar
                // For a backward seek, the bar waits until the position has moved below where the
                // drag began and is within 3 s of the target, so stale positions from before the
                // seek are ignored.
                if (mSeedBeforeProgress > mSeedToProgress) { // 快退
                    if ((mSeedBeforPosition > nowPlay) && ((nowPlay + TIMESTAMP_DEVIATAION) >= mSeedToPostion)) {
                        mTxtNowTime.setText(generateTime(nowPlay));
                        mPlaySeekBar.setProgress(progress);
                        mSeedToPostion = 0;
                    }

                } else if (mSeedBeforeProgress < mSeedToProgress) { // 快进
                    // For a forward seek, with a target of 90000 the bar is updated again once the
                    // position passes 87000.
                    if (nowPlay + TIMESTAMP_DEVIATAION > mSeedToPostion) {
                        mTxtNowTime.setText(generateTime(nowPlay));
                        mPlaySeekBar.setProgress(progress);
                        mSeedToPostion = 0;
                    }
                } else {
                    // When the drop equals the start progress, the bar is put back there and the
                    // pending seek is cleared at once.
                    mPlaySeekBar.setProgress(mSeedToProgress);
                    mSeedToPostion = 0;
                }
            } else {
                mTxtNowTime.setText(generateTime(nowPlay));
                mPlaySeekBar.setProgress(progress);
            }

            // Within 500 ms of the end the seek bar is disabled; nothing in this class enables it
            // again.
            if (nowPlay + END_TIMESTAMP_DEVIATION >= mDuration) {
                mPlaySeekBar.setEnabled(false);
            }
        } else {
            mTxtNowTime.setText(generateTime(nowPlay));
        }
        // Schedules the next tick 500 ms later, which keeps the loop running until
        // removeHandleCall or a drag removes it.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, END_TIMESTAMP_DEVIATION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pause_play:
                pauseResume();
                break;
            case R.id.playback_menucamera:
                mVideoView.saveImage();
                break;
            case R.id.img_video_audio:
                // Asks the player for the opposite of the cached state, then caches what the
                // player reports.
                if (isAuido) {
                    mVideoView.setAudio(false);
                    isAuido = mVideoView.getAudio();
                } else {
                    mVideoView.setAudio(true);
                    isAuido = mVideoView.getAudio();
                }
                break;
            case R.id.btn_video_fastforward:
                doFastForward();
                // Fast-forward resumes a paused clip; rewind leaves the pause state unchanged.
                if (flag == 1) {
                    mVideoControlListener.resume();
                    flag = 0;
                    if (GlobalUtil.theme == 2) {
                        img_PlayResume.setImageResource(R.drawable.video_play_bg);
                    } else {
                        img_PlayResume.setImageResource(R.drawable.video_play_bg_old);
                    }
                }
                break;
            case R.id.btn_video_rewind:
                doRewind();
                break;
        }
    }

    /**
     * From the default 1 the first press gives 4, then 8, then 1 again.
     */
    private void doFastForward() {
        mRewindSpeed = -1;
        if (mFastSpeed == 8 || mFastSpeed == -1) {
            mFastSpeed = 1;
        } else {
            if (mFastSpeed == 4) {
                mFastSpeed *= 2;
            } else {
                mFastSpeed *= 4;
            }
        }

        if (mVideoControlListener != null) {
            mVideoControlListener.videoFastforward(mFastSpeed);
            // The label shows half the multiplier for fast speeds, so 4 reads "2" and 8 reads "4".
            // It is not updated when no listener is set.
            if (mFastSpeed == 1) {
                mTxtSpeed.setText("" + mFastSpeed);
            } else {
                mTxtSpeed.setText("" + mFastSpeed / 2);
            }
        }
    }

    /**
     * From the default 1 the first press gives 2, shown as "1/2", then 1/4, 1/8, then 1. The label
     * changes even when no listener is set.
     */
    private void doRewind() {
        mFastSpeed = -1;
        if (mRewindSpeed == 8 || mRewindSpeed == -1) {
            mRewindSpeed = 1;
            mTxtSpeed.setText("" + mRewindSpeed);
        } else {
            mRewindSpeed *= 2;
            mTxtSpeed.setText("1/" + mRewindSpeed);
        }

        if (mVideoControlListener != null) {
            mVideoControlListener.videoRewind(mRewindSpeed);
        }
    }


    /**
     * Only videoPauseOrResume, pause, resume, seekTo, videoFastforward and videoRewind are called
     * from this class.
     */
    public interface IEyeVideoViewControlListener {
        @Deprecated
        public void videoPause();

        public void videoPauseOrResume(boolean isPause);

        public void pause();

        public void resume();

        @Deprecated
        public void jump();

        @Deprecated
        public void replay();

        /**
         * position is in milliseconds; progress is a percent from 0 to 100.
         */
        public void seekTo(long position, int progress);

        public void videoFastforward(int speed);

        public void videoRewind(int speed);
    }

    /**
     * Drops every pending tick, which ends the refresh loop until a player is bound again or a
     * drag is released.
     */
    public void removeHandleCall() {
        mHandler.removeCallbacksAndMessages(null);
    }

}
