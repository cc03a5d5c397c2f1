/*
 * Hosts one EyeVideoDecView tile per channel position and lays the tiles out as a 1, 4, 9 or 16
 * cell grid, paging through a device's channels with mFirstIndex. init builds the tiles, the
 * gesture detector and the shared touch listener, so it must run before the other calls. Touches
 * flow through viewTouchListener: double taps and pinches switch layouts via changeView, swipes
 * page via playViewsWithAnimation, and in TOUCH_CHANGE mode drags and pinches pan, zoom or steer
 * the camera. Layout changes set isUpdateLayout so onLayout places the tiles, playViews starts or
 * stops sources for the visible page, and tile callbacks are relayed to the viewCallBack.
 */
package com.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.AppConfig;
import com.activity.VideoPlayActity;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SourceIdent;
import com.briviren.ismsx.R;
import com.video.h264lt.EyeVideoDecView;
import com.video.h264lt.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EyeSetting;
import common.util.Utils;

import java.util.ArrayList;

/**
 * Implements the tile callback interfaces so each EyeVideoDecView can report stream events and PTZ
 * direction hints back here; the stream events are relayed to mListener.
 */
public class AllViewSet extends RelativeLayout implements
		EyeVideoView.EyeVideoCallBack,
		EyeVideoView.ptzEyeVideoViewCallBack {
	
	/**
	 * Listener supplied to init; it receives focus changes, layout count changes, button state for
	 * the focused tile and stream events relayed from tiles. Most calls to it are made without a
	 * null check, so init must run first.
	 */
	public interface viewCallBack {
		void onSigleClick();

		void notifyUpChannelNum(SourceIdent indet);

		void onSetViewNums(int nums);

		void onFoceViewInfo(SourceIdent indet);

		/**
		 * Sent by both setFoceView overloads with the focused tile's audio, talk, talk-icon
		 * visibility and recording flags, so the host can refresh its buttons.
		 */
		void onButtonStatue(boolean audio, boolean talk, int talkImageVisible,
                            boolean isSavingVideo);

		void onIsNewSDK();

		void onTalkRespone(SourceIdent ident, boolean isSucess);

        void onVODstreamOut();

		void onStopSource(SourceIdent ident);

		void onReConnect(SourceIdent indet);

		/**
		 * Called by saveFoceRecord whenever it returns false, which includes the ordinary case of
		 * stopping a recording.
		 */
		void onRecordFail();

	}

	/**
	 * Notified during TOUCH_CHANGE one-finger drags on a single-channel device, alongside the PTZ
	 * command sent to the focused tile; actionUpPtz fires on every ACTION_UP.
	 */
	public interface ptzGuestureCallBack {
		void actionUpPtz();

		void downPtz();

		void leftPtz();

		void rightPtz();

		void upPtz();
	}

    private int defaultH;
    private int defaultW;
    /**
     * Tile most recently touched; set on ACTION_DOWN and ACTION_POINTER_DOWN and read by
     * changeView and cleanChangeImage, so it is null until the first touch.
     */
    public EyeVideoDecView touchView;
    private ptzGuestureCallBack mPtzGuestureListener;// 相机的传感器手势回调
	private final String TAG = this.getClass().getSimpleName();
	private final boolean DEBUG = false;
	/**
	 * Set true when a double tap enlarges one tile to a single view and false when it shrinks
	 * back; only the double-tap path outside TOUCH_CHANGE updates it.
	 */
	public boolean isSinglePicture;
	private SizeChangeListener sizeChangeListener;
	/**
	 * Secondary listener from initAnniCamMotion; used only by onIsNewSDK for multi-channel devices
	 * whose app name matches.
	 */
	private viewCallBack mAnniCamListener;

	public static interface SizeChangeListener {
		void sizeChanged(int widthSize, int heightSize);
	}

	public String getDevName() {
		return mDeviceName;
	}

	public void setDevName(String devName) {
		mDeviceName = devName;
	}

	/**
	 * Channel count of the device; it bounds paging and playback in playViews, changeView and the
	 * swipe handlers. A value of 0 or 1 forces both changeView overloads into the single-cell
	 * layout.
	 */
	public void setChannelMax(int devChanMax) {
		mDevChanMax = devChanMax;
	}

    /**
     * Stops every tile's source, first saving a thumbnail unless the app name resource equals one
     * of six listed names, then resets the touch mode. An exception anywhere in the loop ends it
     * and is only logged, so tiles after the failing one are not stopped.
     */
    public void stopPlay() {
    	Log.i(TAG, "stopPlay () ");
		try {
			for (int i = 0; i < viewTotal; i++) {
				Log.i(TAG, "app_name = "+mContext.getString(R.string.app_name));
				if (!mContext.getString(R.string.app_name).equals("NorthCam")&&!mContext.getString(R.string.app_name).equals("WATCH POINT")
						&&!mContext.getString(R.string.app_name).equals("DELTA VIEW")&&!mContext.getString(R.string.app_name).equals("Orbit Eye")
						&&!mContext.getString(R.string.app_name).equals("Lumen Vision")&&!mContext.getString(R.string.app_name).equals("Sky Monitor")) {
					Log.i(TAG, "SaveThumbnail()");
					mVideoViewSet[i].SaveThumbnail();
					Log.i(TAG, "stopPlay () SaveThumbnail OK ");
				}

				Log.i(TAG, "stopPlay () stopSource ");
				mVideoViewSet[i].stopSource(true);
				Log.i(TAG, "stopPlay () stopSource end");
			}
			if (viewTouchListener!=null) {
				// Clearing TOUCH_CHANGE here means the next session starts with gestures treated
				// as layout changes.
				viewTouchListener.setTouchMode2none();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "stopPlay () "+e.getMessage());
		}


	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {
		// Pauses every tile, visible or not; rePlay unpauses all of them, including tiles onLayout
		// had paused because they were off-page.
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(true);
		}
	}

	/**
	 * 继续播放
	 */
	public void rePlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(false);
		}
	}

	/**
	 * 用来更新记录
	 * @param name
     */
	public boolean updateRecord(String name) {
		return mSetting.setDeviceInfo(name);
	}

	public SourceIdent getSettingIdent(byte index) {
		SourceIdent sourceIdent = mSetting.getSettingIdent(index);
		return sourceIdent;
	}

	/**
	 * Overrides the default AppConfig.ViewTotal tile count; call it before init, since initView
	 * sizes mVideoViewSet from it and every loop in the class runs to viewTotal.
	 */
	public void setChannelView(int viewTotal) {
		this.viewTotal = viewTotal;
	}

	// 运动信息回调
	public void initAnniCamMotion(viewCallBack it) {
		this.mAnniCamListener = it;
	}

	// 相机传感器手势回调
	public void initPtzGuesture(ptzGuestureCallBack mPtzGuestureListener) {
		this.mPtzGuestureListener = mPtzGuestureListener;
	}

	/**
	 * Stores the main listener, reads the display size into windowW and windowH (used only for
	 * logging here), then builds the tiles.
	 */
	public void init(viewCallBack it) {
		mListener = it;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		windowW = outSize.x;
		windowH = outSize.y;
		initView();
	}

	private void initView() {
		// The detector only reports confirmed single taps through VideoGestureListener; it is fed
		// every event from viewTouchListener.onTouch.
		detector = new GestureDetector(mContext, new VideoGestureListener());
		Log.i("EyeVideoViewAndTutk", "sd");
		mVideoViewSet = new EyeVideoDecView[viewTotal];
		Log.i(TAG, " viewTotal=" + viewTotal);
		viewTouchListener = new viewTouchListener();
		for (int i = 0; i < viewTotal; i++) {
			// Each tile gets its position as its index; layout and playback code use getIndex() to
			// subscript mVideoViewSet, so index and array position must stay equal.
			mVideoViewSet[i] = new EyeVideoDecView(mContext, i);

			mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
			addView(mVideoViewSet[i]);

			mVideoViewSet[i].setOnTouchListener(viewTouchListener);
		}
		// Focusing tile 0 calls mListener, which init has already set before calling initView.
		setFoceView(mVideoViewSet[0]);
		setBackground(getResources().getConfiguration());
		// 将上下左右模拟圆点回调给予AllViewSet来控制
		mFocusVideoView.initPtzEyeVideoView(this);
	}

	/**
	 * Built during field initialization with getContext(), which is available because the
	 * superclass constructor has already run.
	 */
	private EyeSetting mSetting = new EyeSetting(getContext());
	private Context mContext;
	private viewCallBack mListener;
	private int windowW;
	private int windowH;
	private int viewTotal = AppConfig.ViewTotal;
	/**
	 * Channel index shown in the first cell; paging moves it by nowViewNumber. Example: with 4
	 * cells and 10 channels, pages start at 0, 4 and 8.
	 */
	private int mFirstIndex = 0;
	/**
	 * Cell count of the current layout (1, 4, 9 or 16); it stays 0 until changeView runs, and with
	 * 0 onLayout applies only the superclass layout.
	 */
	private int nowViewNumber = 0;
	private int singleIndex = 0;
	/**
	 * Upper bound for the pinch zoom-out in ACTION_POINTER_UP: the index is clamped to 1, so
	 * pinching only switches between VIEW[0] = 1 and VIEW[1] = 4 cells.
	 */
	private final int VIEW_ARRAY_MAX = 2;
	/**
	 * Cell counts selected by mViewNumIndex; changeView(int, int) takes an index into this array.
	 */
	private final int VIEW[] = { 1, 4, 9, 16 };
	/**
	 * mViewNumIndex is the VIEW index of the current layout; mPreViewNumIndex holds the one before
	 * the last change, so a double tap on a single view can return to it.
	 */
	private int mViewNumIndex = 0;
	private int mPreViewNumIndex = 0;
	public EyeVideoDecView mVideoViewSet[] = null;
	public EyeVideoDecView mFocusVideoView = null;
	private GestureDetector detector;
	/**
	 * Forces onLayout to reposition tiles even when the bounds are unchanged; paging and
	 * changeView set it, and the next layout pass clears it.
	 */
	private boolean isUpdateLayout = false;
	private int mDevChanMax = 1;
	private String mDeviceName = null;
	public int singelChan = 0;
	/**
	 * Last bounds passed to onLayout; layoutRight - layoutLeft sets the swipe threshold on
	 * ACTION_DOWN.
	 */
	private int layoutLeft;
	private int layoutTop;
	private int layoutRight;
	private int layoutBottom;

	/**
	 * Device info loaded by playByChannel; the touch handler and onIsNewSDK call getChanTotal() on
	 * it, so a channel must have been played before touches or onIsNewSDK arrive.
	 */
	public EyeDeviceInfo info;

	/**
	 * Pending layout action read by onLayout: TACTION_FULL shows only the focused tile, and the
	 * turn values shift mFirstIndex by one page and are then reset to TACTION_NONE.
	 */
	private enum TouchAction {
		TACTION_NONE, TACTION_TURN_LEFT, TACTION_TURN_RIGHT, TACTION_FULL
	}

	/**
	 * TOUCH_NONE treats gestures as layout changes (double tap, swipe, pinch between 1 and 4
	 * cells); TOUCH_CHANGE treats them as pan, zoom or PTZ on the touched tile.
	 */
	private enum TouchMode {
		TOUCH_NONE, TOUCH_CHANGE
	}

	private TouchAction mTouchAction = TouchAction.TACTION_NONE;
	public TouchMode touchMode = TouchMode.TOUCH_NONE;

	/**
	 * Fades the layout from full to 10% opacity over 500 ms when another page exists in that
	 * direction; at animation end it moves mFirstIndex and posts message 1 so playViews starts the
	 * new page. Example: 4 cells, mFirstIndex 4, 10 channels: right is allowed (8 < 10) and left
	 * is allowed (0 >= 0).
	 */
	private void playViewsWithAnimation(final TouchAction touchAction) {
		if (touchAction == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax) {
				AlphaAnimation mAnimation = new AlphaAnimation(1.0f, 0.1f);
				mAnimation.setDuration(500);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						turnDirectionView(TouchAction.TACTION_TURN_RIGHT);
						handler.sendEmptyMessage(1);
					}
				});
				setAnimation(mAnimation);
                // Setting isUpdateLayout before requestLayout makes onLayout redo the tiles while
                // the fade runs; the page index itself changes later, in onAnimationEnd.
                isUpdateLayout=true;
				requestLayout();
			}
		} else if (touchAction == TouchAction.TACTION_TURN_LEFT) {
			if (mFirstIndex - nowViewNumber >= 0) {
				AlphaAnimation mAnimation = new AlphaAnimation(1.0f, 0.1f);
				mAnimation.setDuration(500);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						turnDirectionView(TouchAction.TACTION_TURN_LEFT);
						handler.sendEmptyMessage(1);
					}
				});
				setAnimation(mAnimation);
                isUpdateLayout=true;
				requestLayout();
			}
		}
	}

	/**
	 * Message 1 is posted when a swipe fade ends; handling it on this handler's looper runs
	 * playViews after turnDirectionView has set the new page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i(TAG, "handler.sendMessages(1");
				playViews();
				break;
			}
		}
	};

	/**
	 * One listener instance is shared by all tiles, so its fields track a single gesture at a time
	 * across tiles.
	 */
	viewTouchListener viewTouchListener = null;

	public int getViewFirstIndex() {
		return mFirstIndex;
	}

	/**
         * 当手指改变图像的数据
	 */
	private class viewTouchListener implements OnTouchListener {
		/**
		 * Down position in the touched tile's own coordinates; ACTION_MOVE measures dx and dy from
		 * it to choose a PTZ direction.
		 */
		float mDownX;
		float mDownY;
		float moveX2;
		float moveY2;
		private int moveedId;
		/**
		 * Finger spacing at the previous pinch step; ACTION_MOVE divides the new spacing by it and
		 * then replaces it, so each scale is relative to the last zoom step, not to the pinch
		 * start.
		 */
		private float oldDist;
		/**
		 * Last pinch ratio in TOUCH_CHANGE; it starts at 0, so a single-channel device steers with
		 * one finger until a spreading pinch sets it above 1, after which one finger pans instead.
		 * A narrowing pinch or a single-view double tap (0.9) brings steering back.
		 */
		private float ptzScale;// 云台图像双指按下的尺寸
		/**
		 * Pinch ratio shared with changeImage(EyeRemoteCommand), which passes it to the tile
		 * together with midPoint.
		 */
		private float scale;

		private float[] touchPoint = new float[2];

		private int[] lastRect = new int[4];


		/**
		 * Raw X at finger down and up; end - start compared with m_Long decides a page swipe.
		 */
		private int start = 0;
		private int end = 0;
		private int startY = 0;
		private int endY = 0;
		private int pointerCount = 0;

		/**
		 * Swipe threshold, recomputed on every ACTION_DOWN as a quarter of the layout width.
		 * Example: a 1080-pixel-wide layout gives 270, so a one-finger swipe of 270 pixels or more
		 * pages.
		 */
		private int m_Long = 40;

		/**
		 * Raw position of the last pan step; reset after each changeImage(x, y) so each move pans
		 * by the delta since the previous event.
		 */
		private PointF startPoint = new PointF();
		/**
		 * Midpoint of the first two fingers, set on ACTION_POINTER_DOWN and used as the zoom
		 * centre.
		 */
		private PointF midPoint = new PointF();

		/**
		 * Index of the tile where the gesture began; the TOUCH_NONE pinch check in ACTION_MOVE
		 * only applies while the moving tile is that same tile.
		 */
		int oldIndex = -1;

		/**
		 * Feeds every event to the single-tap detector before handling the gesture; returning true
		 * keeps the rest of the gesture coming to this listener.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			detector.onTouchEvent(event);
			// Masking with ACTION_MASK strips the pointer index, so secondary finger events match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchView = (EyeVideoDecView) v;
				pointerCount = event.getPointerCount();
				oldIndex = touchView.getIndex();
				mDownX = event.getX();
				mDownY = event.getY();
				moveX2 = 0;
				moveY2 = 0;
				startPoint.set(event.getRawX(), event.getRawY());

				m_Long = (layoutRight - layoutLeft) / 4;

				Log.i(TAG, "MotionEvent.ACTION_DOWN ==>  windowW=" + windowW
						+ " windowH=" + windowH + " touchView.getNextWidth()="
						+ touchView.getNextWidth()
						+ " touchView.getNextHeight()="
						+ touchView.getNextHeight());
				Log.i(TAG, "MotionEvent.ACTION_DOWN ==>  mDownX=" + mDownX
						+ " mDownY=" + mDownY);

				// When Utils.isFastDoubleClick reports true for this view with 300, the down is
				// handled as a double tap and the break below skips the ordinary down setup.
				if (Utils.isFastDoubleClick(v, 300)) {
					Log.i(TAG,
							"isFastDoubleClick(v, 1000)  true *** touchMode="
									+ touchMode);
					// In TOUCH_CHANGE, a double tap on a single view that came from a multi-cell
					// layout leaves zoom mode and restores that layout; otherwise it only
					// recentres the image and sets ptzScale to 0.9, which returns a single-channel
					// device to one-finger steering.
					if (touchMode == TouchMode.TOUCH_CHANGE) {
						if ((mViewNumIndex == 0)
								&& VIEW[mPreViewNumIndex] != 1) {
							if (touchView != null) {
                                cleanChangeImage();
							}
							mTouchAction = TouchAction.TACTION_NONE;

							// 双击缩小的时候，下面的按钮显示出来
							mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
							changeView(mPreViewNumIndex, touchView.getIndex());
							touchView.getMatrix().reset(); // 图像复位
							// 将图像移动到中心位置
							touchView.getMatrix().postTranslate(
									touchView.getNextWidth(),
									touchView.getNextHeight());
							Log.i(TAG, "切换画面");
						} else {

							touchView.getMatrix().reset(); // 图像复位
							// 将图像移动到中心位置
							touchView.getMatrix().postTranslate(
									touchView.getNextWidth(),
									touchView.getNextHeight());
							ptzScale = 0.9f;
							Log.i(TAG, "单画面双击");

						}
					} else {
						// Outside TOUCH_CHANGE the double tap toggles: from a grid it enlarges the
						// tapped tile to a single view, and from a single view it returns to
						// mPreViewNumIndex. Example: in a 4-cell grid, tapping tile 6 calls
						// changeView(0, 6), which sets mFirstIndex to 6.
						if (mViewNumIndex != 0) {
							mListener.onSetViewNums(VIEW[0]);
							changeView(0, touchView.getIndex());

							isSinglePicture = true;

							Log.i(TAG, "双击放大");
						} else {
							// 双击缩小的时候，下面的按钮显示出来
							mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
							changeView(mPreViewNumIndex, touchView.getIndex());

							isSinglePicture = false;

							Log.i(TAG, "双击缩小");

							touchView.getMatrix().reset(); // 图像复位
							// 将图像移动到中心位置
							touchView.getMatrix().postTranslate(
									touchView.getNextWidth(),
									touchView.getNextHeight());
						}

					}
					break;
				} else {
					Log.i(TAG, "isFastDoubleClick(v, 1000)  false nowViewNumber="
							+ nowViewNumber);
                    // 如果只连接了一路摄像机，也可以直接缩放
                    if (info.getChanTotal()==1) {
                        // With a single-channel device every ordinary down enters TOUCH_CHANGE, so
                        // gestures pan, zoom or steer instead of changing layouts.
                        touchMode = TouchMode.TOUCH_CHANGE;
                    }
					// 没有切换画面的情况下才需要移动或缩放图像
					if (touchMode == TouchMode.TOUCH_NONE) {

						Log.i(TAG, " touchPoint[0]=" + touchPoint[0]
								+ " touchPoint[1]=" + touchPoint[1]);
						touchPoint[0] = event.getRawX();
						touchPoint[1] = event.getRawY();

						lastRect[0] = touchView.getLeft(); // left
						lastRect[1] = touchView.getTop(); // top
						lastRect[2] = touchView.getRight(); // right
						lastRect[3] = touchView.getBottom(); // bottom

						// Raising the touched tile keeps it above its siblings while the gesture
						// runs.
						touchView.bringToFront();

						// Only a one-finger down records the swipe start that ACTION_UP later
						// compares against.
						if (pointerCount == 1) {
							// 记录图像菜单切换时的坐标点
							start = (int) event.getRawX();
							startY = (int) event.getRawY();
						}
					} else {
						Log.i(TAG,
								"isFastDoubleClick(v, 1000)  false ==> touchMode != TouchMode.TOUCH_NONE");
						// 切换画面的过程中，不需要刷新图像
						if (pointerCount == 1) {
							// 记录图像菜单切换时的坐标点
							start = (int) event.getRawX();
							startY = (int) event.getRawY();
						} else if (pointerCount > 1) {
							// A multi-finger down keeps TOUCH_CHANGE so the pinch zooms the image.
							touchMode = TouchMode.TOUCH_CHANGE;
						}
					}

				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				// A second finger sets the pinch baseline: the midpoint and spacing of fingers 0
				// and 1 on the touched tile.
				pointerCount = event.getPointerCount();
				midPoint(midPoint, event);

				touchView = (EyeVideoDecView) v;
				oldDist = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:

				EyeVideoDecView vtemp = (EyeVideoDecView) v;
				float moveX = event.getX();
				float moveY = event.getY();

				// dx and dy are measured from the original down point, not from the previous move,
				// so a PTZ direction holds while the finger stays on one side of where it started.
				float dx = moveX - mDownX;
				float dy = moveY - mDownY;
				float absX = Math.abs(dx);
				float absY = Math.abs(dy);

				moveX2 = absX;
				moveY2 = absY;

				Log.i(TAG, "moveX = " + moveX + " moveY=" + moveY + " absX="
						+ absX + " absY=" + absY);

				Log.i(TAG, "touchMode = " + touchMode);

				// In TOUCH_NONE, spreading two fingers on a single view enters TOUCH_CHANGE;
				// pinching in does nothing here and is handled as a layout change on
				// ACTION_POINTER_UP.
				if (touchMode == TouchMode.TOUCH_NONE
						&& (oldIndex == vtemp.getIndex())) {

					if (event.getPointerCount() > 1) {
						float newDist = spacing(event);
						float scale = newDist / oldDist;
						if (scale > 1.0 && mViewNumIndex == 0) { // 有移动和缩放图像时，需要切换到TOUCH_CHANGE模式

							touchMode = TouchMode.TOUCH_CHANGE;
						}
					}
				} else if (touchMode == TouchMode.TOUCH_CHANGE) {

					float newDist = spacing(event);
					scale = newDist / oldDist;

					if (event.getPointerCount() == 1) {
						float xChange = event.getRawX() - startPoint.x;
						float yChange = event.getRawY() - startPoint.y;
						Log.i(TAG, "单指 == > scale = " + scale
								+ " ptzScale = " + ptzScale);
						Log.i(TAG, "单指 == > xChange = " + xChange
								+ " yChange = " + yChange);
						// Single-channel device not zoomed in (ptzScale below 1): the larger axis
						// of the drag picks one PTZ direction, sent to the focused tile and
						// mirrored to mPtzGuestureListener. Example: dx = 80, dy = -30 gives absX
						// > absY and dx > 0, so DirectRight.
						if (ptzScale < 1&&info.getChanTotal()==1) {
							Log.i(TAG, "云台");
							if (absX > absY) {
								if (dx > 0) {
									Log.e(TAG, "");
									remoteControlStart(EyeRemoteCommand.DirectRight);
									mPtzGuestureListener.rightPtz();
								} else if (dx < 0) {
									remoteControlStart(EyeRemoteCommand.DirectLeft);
									mPtzGuestureListener.leftPtz();
								}
							} else {
								if (dy > 0) {
									remoteControlStart(EyeRemoteCommand.DirectDown);
									mPtzGuestureListener.downPtz();
								} else if (dy < 0) {
									remoteControlStart(EyeRemoteCommand.DirectUp);
									mPtzGuestureListener.upPtz();
								}
							}
						} else {
							// Otherwise the drag pans the touched tile by the delta since the last
							// move, then moves the reference point to the current position.
							changeImage(xChange, yChange);
							startPoint.set(event.getRawX(), event.getRawY());
						}
					} else if (event.getPointerCount() > 1) {
						Log.i(TAG, "scale = " + scale);
						// Spreading zooms in and pinching zooms out; ptzScale keeps the ratio,
						// which decides whether later one-finger drags pan or steer.
						if (scale > 1) {
							changeImage(EyeRemoteCommand.ZoomIn);
							ptzScale = scale;
						} else if (scale < 1) {
							changeImage(EyeRemoteCommand.ZoomOut);
							ptzScale = scale;
						}
						oldDist = newDist;
					}

				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// getPointerCount still includes the finger being lifted, so a two-finger pinch
				// reports 2 and passes the check below. Spreading steps the VIEW index down toward
				// one cell; pinching steps it up, capped at index 1 (4 cells).
				pointerCount = event.getPointerCount();
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "case MotionEvent.ACTION_POINTER_UP");
					if (pointerCount > 1) {
						float newDist = spacing(event);
						float scale = newDist / oldDist;
						int index = mViewNumIndex;
						if (scale > 1) { // 切换为放大的模式
							index--;
							if (index < 0)
								index = 0;
							mListener.onSetViewNums(VIEW[index]);
							changeView(index, touchView.getIndex());
						} else if (scale < 1) { // 缩小
							index++;
							if (index >= VIEW_ARRAY_MAX)
								index = VIEW_ARRAY_MAX - 1;
							mListener.onSetViewNums(VIEW[index]);
							changeView(index, touchView.getIndex());
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:

				// In TOUCH_NONE a one-finger release focuses the touched tile and checks for a
				// swipe: moving left by m_Long or more shows the next page, right shows the
				// previous one, muting the focused tile first. Example: m_Long 270, start 800, end
				// 450 gives move -350, so TACTION_TURN_RIGHT.
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "case MotionEvent.ACTION_UP");
					if (pointerCount == 1) {
						Log.i(TAG, "case MotionEvent.ACTION_UP (pointerCount == 1)");
						mVideoViewSet[moveedId].setTextRun(false);
						setFoceView(touchView);
						touchView.setTextRun(false);
						end = (int) event.getRawX();
						endY = (int) event.getRawY();
						int move = end - start;

						if (move <= -m_Long) {
							setFoceAudio(false);
							playViewsWithAnimation(TouchAction.TACTION_TURN_RIGHT);
						} else if (move >= m_Long) {
							setFoceAudio(false);
							playViewsWithAnimation(TouchAction.TACTION_TURN_LEFT);
						}
					}
				}
				// Every release stops any PTZ command and hides the direction hint, whatever the
				// mode.
				remoteControlStop();
				mPtzGuestureListener.actionUpPtz();
				break;
			case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops PTZ only in TOUCH_CHANGE, the only mode that starts
                // it.
                if (touchMode == TouchMode.TOUCH_CHANGE)
                    remoteControlStop();
				break;
			}
			return true;
		}



		/**
		 * 不同RemoveControlCode影射到图片坐标系的数值
		 *
		 * @param cmd
		 */
		private void changeImage(EyeRemoteCommand cmd) {

			// Zoom applies only while the tile is running: first as a scale around the pinch
			// midpoint, then as the zoom command.
			if (touchView.isRunning()) {

				touchView.changeImage(scale, midPoint);
				Log.i(TAG, "changeImage(EyeRemoteCommand cmd) ==> scale = "
						+ scale + " midPoint=" + midPoint);
				touchView.changeImage(cmd);
			}
		}

		/**
		 * XChange，YChange手指移动的位置信息
		 *
		 * @param xChange
		 * @param yChange
		 */
		private void changeImage(float xChange, float yChange) {
			// Panning is ignored while the tile is not running.
			if (touchView.isRunning()) {
				touchView.changeImage(xChange, yChange);
			}
			Log.i(TAG, "changeImage  ==> xChange=" + xChange + " yChange="
					+ yChange);

		}

		/**
		 * 取多个点的中间点
		 *
		 * @param point
		 * @param event
		 */
		private void midPoint(PointF point, MotionEvent event) {
			// Averages the first two pointers in the touched view's coordinates; extra fingers are
			// ignored.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * 两点间的距离
		 *
		 * @param event
		 * @return
		 */
		private float spacing(MotionEvent event) {
			// Euclidean distance between the first two pointers; if reading them throws
			// IllegalArgumentException, the exception is printed and the distance is computed from
			// whichever of x and y was set, 0 otherwise.
			float x = 0, y = 0;
			try {
				x = event.getX(0) - event.getX(1);
				y = event.getY(0) - event.getY(1);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Writes the outer class fields, returning gestures to layout mode and dropping any
		 * pending page action.
		 */
		public void setTouchMode2none() {
			touchMode = TouchMode.TOUCH_NONE;
			mTouchAction = TouchAction.TACTION_NONE;
		}

	}

    public void setBackground(Configuration config)
    {

    }

	/**
	 * Reports each size change to the optional listener after the superclass has handled it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangeListener != null) {
			sizeChangeListener.sizeChanged(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounds are recorded on every pass, but tiles are repositioned only when the bounds
		// changed or isUpdateLayout was set; nowViewNumber selects the grid, and tiles outside
		// mFirstIndex to mFirstIndex + nowViewNumber - 1 are hidden.
		layoutLeft = l;
		layoutTop = t;
		layoutRight = r;
		layoutBottom = b;

		if (changed || isUpdateLayout) {
			isUpdateLayout = false;
			// The superclass layout runs first, then each visible tile's position is overridden
			// with its grid cell.
			super.onLayout(changed, l, t, r, b);

			if (nowViewNumber == 4) {
				// Full mode stretches the focused tile over the whole layout and hides and pauses
				// every other tile.
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();

					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i != mFocusVideoView.getIndex()) {
							mVideoViewSet[i].setVisibility(View.GONE);
							mVideoViewSet[i].setPause(true);
						}
					}

				} else {
					// Cells are halves of the width and height offset by l and t. Example: l = 0,
					// t = 0, r = 1080, b = 800 gives the last cell at (540, 400, 1080, 800).
					int w = r - l;
					int h = b - t;
					int teisu = 2;
					int[][] pLay = {
							{ l, t, w * 1 / teisu + l,
									h * 1 / teisu + t },
							{ w * 1 / teisu + l, t, r,
									h * 1 / teisu + t },
							{ l, h * 1 / teisu + t,
									w * 1 / teisu + l, b },
							{ w * 1 / teisu + l,
									h * 1 / teisu + t, r, b } };

					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i < mFirstIndex
								|| i >= mFirstIndex + nowViewNumber) {
							mVideoViewSet[i].setVisibility(View.GONE);
						} else {
							// Only channels inside the page reach this branch, so ti = i -
							// mFirstIndex stays within 0..3; this 4-cell branch changes visibility
							// but leaves pause state as it is.
							int ti = i - mFirstIndex;
							mVideoViewSet[i].setVisibility(View.VISIBLE);
							mVideoViewSet[i].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);

						}
					}
				}
			} else if (nowViewNumber == 9) {
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();

					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i != mFocusVideoView.getIndex()) {
							mVideoViewSet[i].setVisibility(View.GONE);
							mVideoViewSet[i].setPause(true);
						}
					}
				} else {
					// A pending turn is applied here, moving mFirstIndex one page when the target
					// page start is inside the channel range, then cleared.
					if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax)
							mFirstIndex += nowViewNumber;
						mTouchAction = TouchAction.TACTION_NONE;
					} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0)
							mFirstIndex -= nowViewNumber;
						mTouchAction = TouchAction.TACTION_NONE;
					}
					// Cells are fractions of r and b alone; l and t only start the first row and
					// column. Example: r = 900, b = 600 gives the centre cell (300, 200, 600,
					// 400).
					int[][] pLay = { { l, t, r * 1 / 3, b * 1 / 3 },
							{ r * 1 / 3, t, r * 2 / 3, b * 1 / 3 },
							{ r * 2 / 3, t, r * 3 / 3, b * 1 / 3 },
							{ l, b * 1 / 3, r * 1 / 3, b * 2 / 3 },
							{ r * 1 / 3, b * 1 / 3, r * 2 / 3, b * 2 / 3 },
							{ r * 2 / 3, b * 1 / 3, r * 3 / 3, b * 2 / 3 },
							{ l, b * 2 / 3, r * 1 / 3, b * 3 / 3 },
							{ r * 1 / 3, b * 2 / 3, r * 2 / 3, b * 3 / 3 },
							{ r * 2 / 3, b * 2 / 3, r * 3 / 3, b * 3 / 3 } };
					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i < mFirstIndex
								|| i >= mFirstIndex + nowViewNumber) {
							mVideoViewSet[i].setVisibility(View.GONE);
						} else {
							int ti = i - mFirstIndex;
							mVideoViewSet[i].setVisibility(View.VISIBLE);
							mVideoViewSet[i].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);
						}
					}
				}
			} else if (nowViewNumber == 16) {
				if (mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();

					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i != mFocusVideoView.getIndex()) {
							mVideoViewSet[i].setVisibility(View.GONE);
							mVideoViewSet[i].setPause(true);
						}
					}
				} else {
					if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax)
							mFirstIndex += nowViewNumber;
						mTouchAction = TouchAction.TACTION_NONE;
					} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0)
							mFirstIndex -= nowViewNumber;
						mTouchAction = TouchAction.TACTION_NONE;
					}
					int[][] pLay = { { l, t, r * 1 / 4, b * 1 / 4 },
							{ r * 1 / 4, t, r * 2 / 4, b * 1 / 4 },
							{ r * 2 / 4, t, r * 3 / 4, b * 1 / 4 },
							{ r * 3 / 4, t, r * 4 / 4, b * 1 / 4 },
							{ l, b * 1 / 4, r * 1 / 4, b * 2 / 4 },
							{ r * 1 / 4, b * 1 / 4, r * 2 / 4, b * 2 / 4 },
							{ r * 2 / 4, b * 1 / 4, r * 3 / 4, b * 2 / 4 },
							{ r * 3 / 4, b * 1 / 4, r * 4 / 4, b * 2 / 4 },
							{ l, b * 2 / 4, r * 1 / 4, b * 3 / 4 },
							{ r * 1 / 4, b * 2 / 4, r * 2 / 4, b * 3 / 4 },
							{ r * 2 / 4, b * 2 / 4, r * 3 / 4, b * 3 / 4 },
							{ r * 3 / 4, b * 2 / 4, r * 4 / 4, b * 3 / 4 },
							{ l, b * 3 / 4, r * 1 / 4, b * 4 / 4 },
							{ r * 1 / 4, b * 3 / 4, r * 2 / 4, b * 4 / 4 },
							{ r * 2 / 4, b * 3 / 4, r * 3 / 4, b * 4 / 4 },
							{ r * 3 / 4, b * 3 / 4, r * 4 / 4, b * 4 / 4 } };
					// Unlike the 4 and 9 cell branches, this one also pauses off-page tiles and
					// unpauses on-page ones.
					for (int j = 0; j < viewTotal; j++) {
						int i = mVideoViewSet[j].getIndex();
						if (i < mFirstIndex
								|| i >= mFirstIndex + nowViewNumber) {
							mVideoViewSet[i].setVisibility(View.GONE);
							mVideoViewSet[i].setPause(true);
						} else {
							int ti = i - mFirstIndex;
							mVideoViewSet[i].setVisibility(View.VISIBLE);
							mVideoViewSet[i].layout(pLay[ti][0], pLay[ti][1],
									pLay[ti][2], pLay[ti][3]);
							mVideoViewSet[i].setPause(false);
						}
					}
				}
			} else if (nowViewNumber == 1) {
				// Single view: a page is one channel, so a turn moves mFirstIndex by 1; that tile
				// fills the layout and is unpaused, and every other tile is paused and hidden.
				if (mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
					if (mFirstIndex + nowViewNumber < mDevChanMax)
						mFirstIndex += nowViewNumber;
					mTouchAction = TouchAction.TACTION_NONE;
				} else if (mTouchAction == TouchAction.TACTION_TURN_LEFT) {
					if (mFirstIndex - nowViewNumber >= 0)
						mFirstIndex -= nowViewNumber;
					mTouchAction = TouchAction.TACTION_NONE;
				}
				int[][] pLay = { { l, t, r, b } };
				for (int j = 0; j < viewTotal; j++) {
					int i = mVideoViewSet[j].getIndex();
					if (i < mFirstIndex || i >= mFirstIndex + nowViewNumber) {
						mVideoViewSet[i].setPause(true);
						mVideoViewSet[i].setVisibility(View.GONE);
					} else {
						int ti = i - mFirstIndex;
						mVideoViewSet[i].setPause(false);
						mVideoViewSet[i].setVisibility(View.VISIBLE);
						mVideoViewSet[i].layout(pLay[ti][0], pLay[ti][1],
								pLay[ti][2], pLay[ti][3]);
					}
				}
			}

		}
	}

	/**
	 * Clears the touched tile's image change and leaves zoom mode; the double-tap path calls it
	 * before restoring a grid.
	 */
	public void cleanChangeImage() {
		if (touchView!=null) {
			touchView.cleanImage();
		}
        touchMode = TouchMode.TOUCH_NONE;
	}

	/**
	 * Only confirmed single taps are forwarded, so the first tap of a double tap does not reach
	 * onSigleClick.
	 */
	class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mListener != null) {
				mListener.onSigleClick();
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * Constructors only store the context; the tiles exist only after init.
	 */
	public AllViewSet(Context context) {
		super(context);
		mContext = context;

	}

	public AllViewSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

    /**
     * Gives v the focus frame and every other tile the normal frame, makes it the focus and pushes
     * its identity and button state to mListener; v must be one of the tiles, as it is cast to
     * EyeVideoDecView.
     */
    public void setFoceView(View v) {
        for (int i = 0; i < viewTotal; i++) {
            if (v == mVideoViewSet[i]) {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
            } else {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
            }
        }
        Log.i(TAG, "setFoceView(View view");
        mFocusVideoView = (EyeVideoDecView) v;
        SourceIdent indet = mFocusVideoView.getIndet();
        mListener.onFoceViewInfo(indet);
        mListener.onButtonStatue(mFocusVideoView.getAudio(),
                mFocusVideoView.getTalk(), mFocusVideoView.getTalkImageVisib(),
                mFocusVideoView.isSavingVideo());
    }

	/**
	 * Same as the View overload but by array position; an index outside 0..viewTotal-1 gives every
	 * tile the normal frame and leaves the previous focus and the listener untouched.
	 */
	public void setFoceView(int index) {
        boolean find = false;

        for (int i = 0; i < viewTotal; i++) {
            if (index == i) {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
                mFocusVideoView = mVideoViewSet[i];
                find = true;
            } else {
                mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
            }
        }

		if (find) {
            SourceIdent indet = mFocusVideoView.getIndet();
            mListener.onFoceViewInfo(indet);
            mListener.onButtonStatue(mFocusVideoView.getAudio(),
                    mFocusVideoView.getTalk(),
                    mFocusVideoView.getTalkImageVisib(),
                    mFocusVideoView.isSavingVideo());
        }
    }

	/**
	 * Returns false and shows a short toast when external storage is not mounted.
	 */
	private boolean detectSDCard() {
		boolean flag = true;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {

			Toast.makeText(getContext(), R.string.nosdcard, Toast.LENGTH_SHORT)
					.show();
			flag = false;
		}
		return flag;

	}

	/**
	 * The still image is saved only when external storage is mounted.
	 */
	public void saveFoceImage() {
		boolean sdCardExist = detectSDCard();
		if (sdCardExist) {
			mFocusVideoView.saveImage();
		}
	}

	public void setFishSetting(int values) {
		mFocusVideoView.setFishSetting(values);
	}

	/**
	 * Toggles recording on the focused tile when storage is mounted and the tile is running: true
	 * after starting, false after stopping. Any false result, a normal stop included, also calls
	 * onRecordFail.
	 */
	public boolean saveFoceRecord() {
		boolean isSuc = false;
		boolean sdCardExist = detectSDCard();
		if (sdCardExist) {
			try {
				if (mFocusVideoView.isRunning()) {
					if (!mFocusVideoView.isSavingVideo()) {
						mFocusVideoView.saveVideoBegin();
						isSuc = true;
					} else if (mFocusVideoView.isSavingVideo()) {
						mFocusVideoView.saveVideoEnd();
						isSuc = false;
					}
				}
			} catch (Exception Ex) {
				Ex.printStackTrace();
			}
		}
		if (isSuc == false) {
			mListener.onRecordFail();
		}

		return isSuc;
	}

	public boolean getFoceAudio() {
		return mFocusVideoView.getAudio();
	}

	/**
	 * Turning audio on first switches it off on every tile so only the focused tile plays sound;
	 * turning it off touches only the focused tile. Returns that tile's result.
	 */
	public boolean setFoceAudio(boolean audio) {
		boolean isOK;
		// 设置声音目标，将上一个声音目标关闭
		if (audio) {
			Log.e("AllViewSet", "切换声音目标");

			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i].getAudio()) {
					Log.e("", "关闭声音目标");
					mVideoViewSet[i].setAudio(false);
				}
			}

		}

		isOK = mFocusVideoView.setAudio(audio);
		Log.i("AllViewSet", "EyeVideoView setAudio " + isOK);

		System.out.println(mFocusVideoView);
		return isOK;

	}

	/**
	 * Same rule as audio: turning talk on first switches it off on every tile, so at most the
	 * focused tile talks.
	 */
	public boolean setFoceTalk(boolean talk) {
		boolean isOK;
		// 设置对讲目标，将上一个对讲目标关闭
		if (talk) {
			Log.e("", "切换对讲目标");

			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i].getTalk()) {
					Log.e("", "关闭对讲目标");
					mVideoViewSet[i].setTalk(false);
				}
			}

		}

		isOK = mFocusVideoView.setTalk(talk);
		Log.e("", "EyeVideoView 对象");
		System.out.println(mFocusVideoView);
		return isOK;

	}

	public boolean getFoceTalk() {
		return mFocusVideoView.getTalk();
	}

	/**
	 * Sent to the focused tile unconditionally, unlike remoteControlStart, which requires the tile
	 * to be running.
	 */
	public void remoteControlStop() {
		mFocusVideoView.remoteControlStop();
	}

	public void remoteControlStart(EyeRemoteCommand cmd) {
		if (mFocusVideoView.isRunning()) {
			mFocusVideoView.remoteControlStart(cmd);
		}
	}

	public void remoteLock(String password, int lockMode) {
	}

	public boolean isRunningFC() {
		return mFocusVideoView.isRunning();
	}

	/**
	 * Finds the first running tile whose identity matches the record name and channel; -1 means
	 * none, which stop(String, int) treats as nothing to stop.
	 */
	public int getPlayIndex(String devName, int chan) {
		for (int i = 0; i < viewTotal; i++) {
			SourceIdent indet = mVideoViewSet[i].getIndet();
			if (indet != null && devName.equals(indet.getRecordName())
					&& chan == indet.getChanIndex()
					&& mVideoViewSet[i].isRunning()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 播放
	 * 
	 * @param index
	 * @param indet
	 */
	private void play(int index, SourceIdent indet) {
		// Limits the tile to one connection and requests the source with this as the callback
		// target; exceptions are printed and swallowed, so callers get no failure signal.
		try {
			mVideoViewSet[index].setMaxConnectNum(1);
			mVideoViewSet[index].playRequestSource(indet,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public EyeVideoDecView getFoceVideo() {
		return mFocusVideoView;
	}

	public int getFoceVideoIndex() {
		return mFocusVideoView.getIndex();
	}

	public boolean isFoceVideoRun() {
		return mFocusVideoView.isRunning();
	}

	/**
	 * Returns true as soon as any tile is running.
	 */
	public boolean isRun() {
		boolean isRun[] = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			isRun[i] = mVideoViewSet[i].isRunning();
			if (isRun[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 停止播放
	 * 
	 * @param index
	 */
	private void stop(int index) {
		mVideoViewSet[index].stopSource(true);
	}

	/**
	 * Both arrays are indexed by tile position; identity entries can be null, as getPlayIndex
	 * allows for.
	 */
	public boolean[] getAllRun() {
		boolean isRun[] = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			isRun[i] = mVideoViewSet[i].isRunning();
		}
		return isRun;
	}

	public SourceIdent[] getAllIdent() {
		SourceIdent indet[] = new SourceIdent[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			indet[i] = mVideoViewSet[i].getIndet();
		}
		return indet;
	}

	public void stop(String devname, int chan) {
		int index = getPlayIndex(devname, chan);
		if (index != -1) {
			stop(index);
		}
	}

	/**
	 * Builds a SourceIdent for the device and channel, fills its record name and version from
	 * EyeDeviceManager, keeps the device info in info, and plays it on the tile of the same
	 * number. Returns false when the ident or device info is null or the index is negative.
	 */
	public boolean playByChannel(String deviceName, int index) {
		boolean ret = false;
		SourceIdent indet = SourceIdent.createSourceIdent(deviceName,
				(byte) index);
		Log.i(TAG, "playByChannel ==> createSourceIdent");
		if (indet != null) {
			EyeDeviceManager deviceManager = EyeDeviceManager.getInstance();
			// The assert is evaluated only when assertions are enabled.
			assert deviceManager.isLoaded();
			info = deviceManager.getDeviceInfo(deviceName);
			if (info != null) {
				indet.setRecordName(deviceName);
				indet.setVersion(info.getVersion());
				// Tile position and channel are the same number, so the channel index must be
				// below viewTotal.
				int playIndex = index;
				if (playIndex >= 0) {
					Log.i(TAG, "playByChannel前 ==> playIndex = " + playIndex);
					play(playIndex, indet);
					Log.i(TAG, "playByChannel后 ==> playIndex = " + playIndex);

					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Starts sources for the current page and stops all other tiles, including channels at or
	 * beyond mDevChanMax, then focuses the first tile of the page. Example: 16 tiles, 4 cells,
	 * mFirstIndex 8, 10 channels: tiles 8 and 9 play, 10 and 11 stop.
	 */
	public void playViews() {
		boolean setFoce = false;

		for (int j = 0; j < viewTotal; j++) {
			int i = mVideoViewSet[j].getIndex();
			if (i < mFirstIndex || i >= (mFirstIndex + nowViewNumber)
					|| i >= mDevChanMax) {
				mVideoViewSet[i].stopSource(true);
			} else {
				if (!mVideoViewSet[i].isRunning()) {
					playByChannel(mDeviceName, i);
				}
				mVideoViewSet[i].setPause(false);
				if (!setFoce) {
					// 播放第一个摄像机做为焦点对象
					setFoceView(mVideoViewSet[i]);
					setFoce = true;
				}
			}

			// On the last tile, any queued message 1 is removed, so a further pending request to
			// run playViews is dropped.
			if (j == (viewTotal - 1)) {
				handler.removeMessages(1);

				Log.i(TAG, "handler.removeMessages(1)==> j=" + j
						+ " viewTotal=" + viewTotal);
			}
		}
	}

	public SourceIdent getFocusePlayIndet() {
		return mFocusVideoView.getIndet();
	}

	/**
	 * Only running tiles contribute, in tile order.
	 */
	public ArrayList<SourceIdent> getAllPlayIdent() {
		ArrayList<SourceIdent> laIndet = new ArrayList<SourceIdent>();
		for (int i = 0; i < viewTotal; i++) {
			if (mVideoViewSet[i].isRunning()) {
				SourceIdent indet = mVideoViewSet[i].getIndet();
				laIndet.add(indet);
			}
		}
		return laIndet;
	}

	/**
	 * Takes a cell count, not a VIEW index; devices with 0 or 1 channels are forced to one cell.
	 * When the count changes or istouch is true, it returns to the first page, remembers the
	 * previous layout, pauses and hides tiles beyond the count and flags a relayout, without
	 * calling requestLayout or starting sources.
	 */
	public void changeView(int vNum, boolean istouch) {
		int nv = vNum;

		if (mDevChanMax >= 0 && mDevChanMax <= 1) {
			nv = 1;
		}

		if (nv != nowViewNumber || istouch) {

			mTouchAction = TouchAction.TACTION_NONE;

			mFirstIndex = 0;
			// 存储为放大前的状态
			mPreViewNumIndex = mViewNumIndex;
			// Only tile 0 has an index below 1, so it is unpaused and focused; its visibility is
			// left to onLayout.
			if (nv == 1) {

				mViewNumIndex = 0;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() < nv) {
						singleIndex = j;
						mVideoViewSet[j].setPause(false);
						// 选中颜色
						setFoceView(mVideoViewSet[singleIndex]);
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);

					}
				}
			} else if (nv == 4) {
				// Resets and recentres the last touched tile's image matrix before the grid is
				// shown.
				if (touchView!=null) {
					touchView.getMatrix().reset();
					touchView.getMatrix().postTranslate(touchView.getNextWidth(),touchView.getNextHeight());
				}

				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() < nv) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
					// Coming down from 9 or 16 cells gives tile 0 the focus frame and the others
					// the normal frame; the focused tile itself is not changed here.
					if (mViewNumIndex==2||mViewNumIndex==3) {
						if (j==0) {
							mVideoViewSet[j].setBackgroundResource(R.drawable.fourview_1);
						}else {
							mVideoViewSet[j].setBackgroundResource(R.drawable.fourview_0);
						}
					}
				}
				mViewNumIndex = 1;
			} else if (nv == 9) {

				if (touchView!=null) {
					touchView.getMatrix().reset();
					touchView.getMatrix().postTranslate(touchView.getNextWidth(),touchView.getNextHeight());
				}

				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() < nv) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
					if (mViewNumIndex==3) {
						if (j==0) {
							mVideoViewSet[j].setBackgroundResource(R.drawable.fourview_1);
						}else {
							mVideoViewSet[j].setBackgroundResource(R.drawable.fourview_0);
						}
					}
				}
				mViewNumIndex = 2;
			} else if (nv == 16) {

				if (touchView!=null) {
					touchView.getMatrix().reset();
					touchView.getMatrix().postTranslate(touchView.getNextWidth(),touchView.getNextHeight());
				}

				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() < nv) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
						// Only the 16-cell branch of this overload stops the sources of the tiles
						// it hides.
						mVideoViewSet[j].stopSource(true);
					}
				}
				mViewNumIndex = 3;
			}
			nowViewNumber = nv;
			isUpdateLayout = true;
		}
	}

	/**
	 * Takes a VIEW index and a channel to keep on screen; mFirstIndex becomes the start of the
	 * page containing it. Unlike the other overload, it does nothing when the cell count is
	 * unchanged, starts sources for visible channels below mDevChanMax and stops those it hides.
	 * Example: vsi 1 and second 6 give f = 1, mFirstIndex 4.
	 */
	public void changeView(int vsi, int second) {

		int nv = VIEW[vsi];

		if (mDevChanMax >= 0 && mDevChanMax <= 1) {
			nv = 1;
		}

		if (nv != nowViewNumber) {
			mTouchAction = TouchAction.TACTION_NONE;
			// 存储为放大前的状态
			mPreViewNumIndex = mViewNumIndex;
			// The single view keeps tile second, focuses it and starts it if needed, and
			// mFirstIndex becomes that channel.
			if (nv == 1) {
				mViewNumIndex = 0;
				mFirstIndex = second;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() == second) {
						singleIndex = j;
						setFoceView(mVideoViewSet[singleIndex]);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setVisibility(View.GONE);
					}
				}
			} else if (nv == 4) {
				int f = second / nv;
				mFirstIndex = f * nv;
				mViewNumIndex = 1;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() >= mFirstIndex
							&& mVideoViewSet[j].getIndex() < (mFirstIndex + nv)
							&& mVideoViewSet[j].getIndex() < mDevChanMax) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
						mVideoViewSet[j].stopSource(true);
					}
				}
			} else if (nv == 9) {
				mViewNumIndex = 2;
				int f = second / nv;
				mFirstIndex = f * nv;
				int i = mDevChanMax % nv + mFirstIndex;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() >= mFirstIndex
							&& mVideoViewSet[j].getIndex() < (mFirstIndex + nv)
							&& mVideoViewSet[j].getIndex() < mDevChanMax) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
						mVideoViewSet[j].stopSource(true);
					}
				}
			} else if (nv == 16) {
				mViewNumIndex = 3;
				int f = second / nv;
				mFirstIndex = f * nv;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() >= mFirstIndex
							&& mVideoViewSet[j].getIndex() < (mFirstIndex + nv)
							&& mVideoViewSet[j].getIndex() < mDevChanMax) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
						mVideoViewSet[j].stopSource(true);
					}
				}
			}
			nowViewNumber = nv;
			isUpdateLayout = true;
		}

	}

	/**
	 * Moves mFirstIndex one page only when the target page start lies inside the channel range,
	 * then requests the relayout; sources are started separately by playViews.
	 */
	private void turnDirectionView(TouchAction touchAction) {
		if (touchAction == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax)
				mFirstIndex += nowViewNumber;
		} else if (touchAction == TouchAction.TACTION_TURN_LEFT) {
			if (mFirstIndex - nowViewNumber >= 0)
				mFirstIndex -= nowViewNumber;
		}
		turnViews(mFirstIndex);
	}

	public void turnViewsByChannel(int chan) {
		// Page start for a channel. With 4 views, chan 2 gives ti 2 and t 0, so page 0; chan 4
		// gives ti 4 and t 1, so page 1 starting at 4. nowViewNumber
		// must be non-zero (set by changeView), or the division throws ArithmeticException.
		int ti = chan;
		int t = ti / nowViewNumber;
		mFirstIndex = 0;
		mFirstIndex += (nowViewNumber * t);
		turnViews(mFirstIndex);
	}

	/**
	 * 轮播
	 * 
	 * @param index
	 *            第一个播放的摄像机
	 */
	public void turnViews(int index) {
		// Sets the page start without bounds checks and triggers a layout that shows it; no
		// sources are started or stopped here.
		mFirstIndex = index;
		isUpdateLayout = true;

		requestLayout();
	}

	/**
	 * 设置视频流数值
	 * 
	 * @param values
	 */
	public void setStreamValue(int values) {
		mFocusVideoView.setStreamValue(values);
	}

	public boolean getFoceVideoIsStreamMain() {
		return mFocusVideoView.getIsVideoStreamMain();
	}

	public void setFoceVidedeoStreamType(boolean isMain) {
		mFocusVideoView.setVideoStreamMode(isMain);
	}

	public int getStreamValue() {
		return mFocusVideoView.getStreamValue();
	}

	/**
	 * Applied to every tile, not only the focused one.
	 */
	public void setVideoStyle(boolean values) {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setVideoStyle(values);
		}
	}

	@Override
	public void reAllPlay() {
	}

	/**
	 * These tile callbacks are relayed to mListener unchanged.
	 */
	@Override
	public void onStopSource(SourceIdent indet) {
		mListener.onStopSource(indet);
	}

	@Override
	public void onReConnect(SourceIdent indet) {
		mListener.onReConnect(indet);
	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
		mListener.notifyUpChannelNum(indet);
	}

	@Override
	public void onTalkRespone(SourceIdent indet, boolean isSucess) {
		mListener.onTalkRespone(indet, isSucess);
	}

	public void setSizeChangeListener(SizeChangeListener orlExt) {
		sizeChangeListener = orlExt;
	}

	@Override
	public void onRecordResponse(SourceIdent indet, int sucess) {

	}

	@Override
	public void onVideoStreamOut() {
		mListener.onVODstreamOut();
	}

	/**
	 * Single-channel devices notify the main listener; multi-channel devices notify
	 * mAnniCamListener only when the app name resource matches one of three listed names, and
	 * otherwise nothing is sent.
	 */
	@Override
	public void onIsNewSDK() {
		if (mListener != null) {
			if (info.getChanTotal() == 1) {
				mListener.onIsNewSDK();
				Log.i(TAG, "onIsNewSDK() 11111111");
			} else if (info.getChanTotal() > 1) {
				if (mContext.getString(R.string.app_name).equals("Harbor View")
						|| mContext.getString(R.string.app_name).equals(
								"Pixel Guard")
						|| mContext.getString(R.string.app_name).equals(
								"Sentry Link")) {
					mAnniCamListener.onIsNewSDK();
					Log.i(TAG, "mAnniCamListener.onIsNewSDK();");
				}
			}
		}
	}

	/**
	 * Plain values with accessors; nothing in this class reads them.
	 */
	private int prohibit = 1;
	private int AnniCamMotion = 1;

	public int getProhibit() {
		return prohibit;
	}

	public void setProhibit(int prohibit) {
		this.prohibit = prohibit;
	}

	public int getAnniCamMotion() {
		return AnniCamMotion;
	}

	public void setAnniCamMotion(int anniCamMotion) {
		AnniCamMotion = anniCamMotion;
	}

	/**
	 * Shows the gesture overlay on the activity's static views with only the up arrow; the next
	 * three methods do the same for their own arrow.
	 */
	@Override
	public void upPtzEyeVideoView() {
        VideoPlayActity.rl_gesture_detector.setVisibility(View.VISIBLE);
        // 隐藏其他3个方向,显示自己
        VideoPlayActity.iv_move_right.setVisibility(View.GONE);
        VideoPlayActity.iv_move_left.setVisibility(View.GONE);
        VideoPlayActity.iv_move_down.setVisibility(View.GONE);
        VideoPlayActity.iv_move_up.setVisibility(View.VISIBLE);
	}

	@Override
	public void downPtzEyeVideoView() {
        VideoPlayActity.rl_gesture_detector.setVisibility(View.VISIBLE);
        // 隐藏其他3个方向,显示自己
        VideoPlayActity.iv_move_right.setVisibility(View.GONE);
        VideoPlayActity.iv_move_left.setVisibility(View.GONE);
        VideoPlayActity.iv_move_down.setVisibility(View.VISIBLE);
        VideoPlayActity.iv_move_up.setVisibility(View.GONE);
	}

	@Override
	public void leftPtzEyeVideoView() {
        VideoPlayActity.rl_gesture_detector.setVisibility(View.VISIBLE);
        // 隐藏其他3个方向,显示自己
        VideoPlayActity.iv_move_right.setVisibility(View.GONE);
        VideoPlayActity.iv_move_left.setVisibility(View.VISIBLE);
        VideoPlayActity.iv_move_down.setVisibility(View.GONE);
        VideoPlayActity.iv_move_up.setVisibility(View.GONE);
	}

	@Override
	public void rightPtzEyeVideoView() {
        VideoPlayActity.rl_gesture_detector.setVisibility(View.VISIBLE);
        // 隐藏其他3个方向,显示自己
        VideoPlayActity.iv_move_right.setVisibility(View.VISIBLE);
        VideoPlayActity.iv_move_left.setVisibility(View.GONE);
        VideoPlayActity.iv_move_down.setVisibility(View.GONE);
        VideoPlayActity.iv_move_up.setVisibility(View.GONE);
	}

	/**
	 * Hides the overlay and all four arrows; it pairs with the direction methods above when a
	 * steering gesture ends.
	 */
	@Override
	public void actionUpPtzEyeVideoView() {
		VideoPlayActity.rl_gesture_detector.setVisibility(View.GONE);
        // 隐藏所有方向
        VideoPlayActity.iv_move_right.setVisibility(View.GONE);
        VideoPlayActity.iv_move_left.setVisibility(View.GONE);
        VideoPlayActity.iv_move_down.setVisibility(View.GONE);
        VideoPlayActity.iv_move_up.setVisibility(View.GONE);
	}

	


}
